${homeName}: Datenanfrage abgelehnt
Hallo ${cartOwner},

${surveyOwner} hat die Freigabe der Daten aus ${project} für Ihren Warenkorb "${cartTitle}" abgelehnt.
Diese Daten sind im Warenkorb nicht enthalten.

Warenkorb: ${cartURL}${uuid}

${homeName} - ${homeURL}
