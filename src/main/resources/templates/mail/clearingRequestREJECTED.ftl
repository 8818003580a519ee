${homeName}: Ihre Datenanfrage wurde abgelehnt
Hallo ${cartOwner},

${surveyOwner} hat die Freigabe der Daten aus ${project} für Ihren Warenkorb "${cartTitle}" abgelehnt.
Die Frist für die Entscheidungen zu Ihrem Warenkorb endet am ${dueDate}.

Warenkorb: ${cartURL}${uuid}

${homeName} - ${homeURL}
