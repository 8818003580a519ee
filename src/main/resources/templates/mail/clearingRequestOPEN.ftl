${homeName}: Bitte um Freigabe von Daten
Hallo ${surveyOwner},

${cartOwner} bittet um die Freigabe von <#if plots??>${plots} Aufnahmen </#if>aus Ihren Projekten für den Warenkorb "${cartTitle}": ${project}.
Bitte entscheiden Sie bis zum ${dueDate} über die Anfrage.

Warenkorb: ${cartURL}${uuid}

${homeName} - ${homeURL}
