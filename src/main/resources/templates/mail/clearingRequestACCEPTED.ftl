${homeName}: Ihre Datenanfrage wurde freigegeben
Hallo ${cartOwner},

${surveyOwner} hat die Daten aus ${project} für Ihren Warenkorb "${cartTitle}" freigegeben.
Die Frist für die Entscheidungen zu Ihrem Warenkorb endet am ${dueDate}.

Warenkorb: ${cartURL}${uuid}

${homeName} - ${homeURL}
