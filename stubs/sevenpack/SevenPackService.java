// Small stand-in for the sevenpack literature web service, which cannot be had here: an HTTP server on
// localhost that answers each GET with the references of a data file, in the XML that
// org.torvovan.sevenpack.SevenPackConnectorImpl reads (<sevenpack><comment/><reference/>*</sevenpack>).
// Data file (UTF-8): one reference a line, tab-separated: cite id, year, title, authors ("Surname, First name; ...").
package sevenpack;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public final class SevenPackService {

    private static final String ENCODING = "ISO-8859-1";

    private SevenPackService() {
    }

    /** Arguments: port, data file. Serves until the process ends. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("sevenpack stand-in on http://localhost:" + server.getAddress().getPort() + "/ serving " + args[1]);
    }

    /** Serves the references of the data file, read anew for each request, on localhost:port. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                byte[] body;
                try {
                    body = references(dataFile);
                    exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=" + ENCODING);
                    exchange.sendResponseHeaders(200, body.length);
                } catch (IOException | XMLStreamException | RuntimeException e) {
                    body = ("cannot serve " + dataFile + ": " + e).getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(500, body.length);
                }
                exchange.getResponseBody().write(body);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static byte[] references(Path dataFile) throws IOException, XMLStreamException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out, ENCODING);
        xml.writeStartDocument(ENCODING, "1.0");
        xml.writeStartElement("sevenpack");
        xml.writeEmptyElement("comment");
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isBlank()) {
                continue;
            }
            String[] fields = line.split("\t");
            xml.writeStartElement("reference");
            element(xml, "citeId", fields[0]);
            element(xml, "year", fields[1]);
            element(xml, "title", fields[2]);
            for (String author : fields[3].split(";")) {
                String[] name = author.split(",");
                xml.writeStartElement("author");
                element(xml, "surname", name[0].trim());
                if (name.length > 1) {
                    element(xml, "firstName", name[1].trim());
                }
                xml.writeEndElement();
            }
            xml.writeEndElement();
        }
        xml.writeEndElement();
        xml.writeEndDocument();
        xml.close();
        return out.toByteArray();
    }

    private static void element(XMLStreamWriter xml, String name, String text) throws XMLStreamException {
        xml.writeStartElement(name);
        xml.writeCharacters(text);
        xml.writeEndElement();
    }
}
