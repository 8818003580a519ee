Ihre Datenanfrage "${cartTitle}" ist eingegangen
Hallo ${cartOwner},

die Daten Ihres Warenkorbs "${cartTitle}" wurden zusammengestellt und die Anfragen an die Dateneigentümer verschickt.
Über deren Entscheidungen werden Sie per E-Mail informiert.

Warenkorb: ${homeURL}/#!/warenkoerbe/${cartId}
