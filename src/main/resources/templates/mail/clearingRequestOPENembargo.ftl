${homeName}: Bitte um Freigabe von Daten unter Embargo
Hallo ${surveyOwner},

${cartOwner} bittet um die Freigabe von ${plots} Aufnahmen aus Ihren Projekten unter Embargo für den Warenkorb "${cartTitle}": ${project}.
Bitte entscheiden Sie bis zum ${dueDate} über die Anfrage.
Der Antrag (PDF) und die Liste der Aufnahmen (CSV) hängen an.

Warenkorb: ${cartURL}${uuid}

${homeName} - ${homeURL}
