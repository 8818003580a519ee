/*
 * Converts between XML text and SevenPack beans with a single JAXB context. The constructor builds
 * an unmarshaller, a marshaller and a StAX input factory once, and later calls reuse them. Parsing
 * goes through an XMLStreamReader created by that factory, so the factory's settings apply to
 * every parse. Each failure is logged and rethrown as IndiciaException.
 */
package org.torvovan.sevenpack;

import java.io.StringWriter;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.jalvoNix.exception.IndiciaException;
import org.torvovan.sevenpack.types.SevenPack;

/**
 * convert xml data to beans by using JAXB
 * 
 */
public class XMLTransformer {

    private static final Logger logger =
            Logger.getLogger(XMLTransformer.class);

    /**
     * These are set once in the constructor and shared by all calls. The synchronized methods keep
     * them from being used by two threads at once.
     */
    private Unmarshaller unmarshaller;
    private Marshaller marshaller;
    private XMLInputFactory xmlInputFactory;

    /**
     * Construction fails fast: a bad JAXB mapping throws here, and that also aborts the connector
     * whose field creates this transformer.
     */
    public XMLTransformer() {
        try {
            JAXBContext context = JAXBContext.newInstance(SevenPack.class);
            unmarshaller = context.createUnmarshaller();
            marshaller = context.createMarshaller();
            // do not resolve external entities of the parsed documents
            xmlInputFactory = XMLInputFactory.newInstance();
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        } catch (Exception e) {
            logger.error("Error constructing XMLTransformer", e);
            throw new IndiciaException("Error constructing XMLTransformer", e);
        }
    }

    /**
     * Synchronized because JAXB marshallers and unmarshallers are not thread-safe. All three
     * methods lock the same instance, so one transformer performs one conversion at a time.
     */
    public synchronized Object xml2Bean(String xml) {
        try {
            logger.debug(xml);
            // Without a charset argument, the string is written as bytes in the platform default
            // charset, and the reader detects the encoding on its own.
            return unmarshaller.unmarshal(xmlInputFactory.createXMLStreamReader(IOUtils.toInputStream(xml)));
        } catch (Exception e) {
            logger.error("Error unmarshalling xml string", e);
            throw new IndiciaException("Error unmarshalling xml string", e);
        }
    }

    public synchronized Object xml2Bean(String xml, String encoding) {
        try {
            logger.debug(xml);
            // The same charset name both encodes the string and tells the reader how to decode it,
            // so the two sides agree.
            return unmarshaller.unmarshal(xmlInputFactory.createXMLStreamReader(IOUtils.toInputStream(xml, encoding), encoding));
        } catch (Exception e) {
            logger.error("Error unmarshalling xml string", e);
            throw new IndiciaException("Error unmarshalling xml string", e);
        }
    }

    public synchronized String bean2String(Object bean) {
        try {
            // The StringWriter collects the whole marshalled document in memory before it is
            // returned as one string.
            Writer writer = new StringWriter();
            marshaller.marshal(bean, writer);
            return writer.toString();
        } catch (Exception e) {
            logger.error("Error marshalling bean", e);
            throw new IndiciaException("Error marshalling bean", e);
        }
    }

}
