// Small stand-in for the GeoTools class org.geotools.xml.Encoder, which no registry here serves.
package org.geotools.xml;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes an object as an UTF-8 XML document whose root element has the given name, its content
 * as the configuration writes it.
 */
public class Encoder {

    private final Configuration configuration;

    private boolean indenting;

    public Encoder(Configuration configuration) {
        this.configuration = configuration;
    }

    public void setIndenting(boolean indenting) {
        this.indenting = indenting;
    }

    public void encode(Object object, QName name, OutputStream out) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().newDocument();
            String prefix = name.getPrefix().isEmpty() ? "" : name.getPrefix() + ":";
            Element root = document.createElementNS(name.getNamespaceURI(), prefix + name.getLocalPart());
            document.appendChild(root);
            // Content comes from the configuration's own encode method here; GeoTools builds it
            // from the configuration's XSD schema and bindings.
            configuration.encode(object, root);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Always UTF-8 here; GeoTools lets setEncoding change it.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, indenting ? "yes" : "no");
            transformer.transform(new DOMSource(document), new StreamResult(out));
        } catch (ParserConfigurationException | TransformerException e) {
            throw new IOException("Can't encode " + name, e);
        }
    }
}
