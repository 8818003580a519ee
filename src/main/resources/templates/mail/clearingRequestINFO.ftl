${homeName}: Daten aus Ihren Projekten wurden angefordert
Hallo ${surveyOwner},

${cartOwner} hat im Warenkorb "${cartTitle}" ${plots} Aufnahmen aus Ihren Projekten angefordert: ${project}.
Die Daten sind frei verfügbar, diese Nachricht dient nur Ihrer Information.
Der Antrag (PDF) und die Liste der Aufnahmen (CSV) hängen an.

Warenkorb: ${cartURL}${uuid}

${homeName} - ${homeURL}
