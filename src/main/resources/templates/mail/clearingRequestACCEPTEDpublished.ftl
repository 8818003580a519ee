${homeName}: Weitere Daten für Ihren Warenkorb freigegeben
Hallo ${cartOwner},

${surveyOwner} hat die Daten aus ${project} für Ihren Warenkorb "${cartTitle}" freigegeben.
Sie stehen im Warenkorb bereit.

Warenkorb: ${cartURL}${uuid}

${homeName} - ${homeURL}
