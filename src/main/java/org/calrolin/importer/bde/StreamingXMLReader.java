/*
 * Streams a BDE XML document with StAX and binds parts of it to JAXB model objects. getMetaData
 * must run first: it moves the parser to the metaData element, unmarshals it and stores its
 * persons by id. getSamples then continues over the same stream. It turns each sample element into
 * a DOM and unmarshals it. It fills recorders and determiners by resolving id lists, read by
 * XPath, against the stored persons, then passes the sample to a callback. validate is separate
 * from the streaming.
 */
package org.calrolin.importer.bde;

import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.EventFilter;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.torvovan.bde.model.BioDataExchangeType;
import org.torvovan.bde.model.MetaDataType;
import org.torvovan.bde.model.OccurrenceType;
import org.torvovan.bde.model.PersonType;
import org.torvovan.bde.model.SampleType;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.bravefen.utils.StAXtoDOM;

public class StreamingXMLReader
{
	private static final Logger LOGGER = LoggerFactory
			.getLogger(StreamingXMLReader.class);

	public interface FoundSample
	{
		void processSample(SampleType sample);
	}

	private final XMLInputFactory staxFactory;
	private final XMLEventReader parser;
	/**
	 * Wraps parser so that peek and next see only start elements.
	 */
	private final XMLEventReader startElementFilteredParser;
	private final Unmarshaller unmarshaller;

	/**
	 * Filled by getMetaData and read by getSamples. If it is still empty, every recorder and
	 * determiner id is logged as unknown and dropped.
	 */
	private Map<String, PersonType> personMap = new HashMap<>();

	/**
	 * Resolves only the prefix ns1 used by the XPath expressions here; other prefixes give null.
	 */
	private final class ExportNamespaceContext implements NamespaceContext
	{
		public String getNamespaceURI(String prefix)
		{
			String uri;
			if (prefix.equals("ns1"))
				uri = "http://www.example.org/export";
			else
				uri = null;
			return uri;
		}

		// Dummy implementation - not used!
		public Iterator getPrefixes(String val)
		{
			return null;
		}

		// Dummy implementation - not used!
		public String getPrefix(String uri)
		{
			return null;
		}
	}

	public StreamingXMLReader(InputStream input)
			throws XMLStreamException, JAXBException
	{
		EventFilter startElementFilter = XMLEvent::isStartElement;
		staxFactory = XMLInputFactory.newInstance();
		staxFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,
				false);
		parser = staxFactory.createXMLEventReader(input);
		startElementFilteredParser = staxFactory
				.createFilteredReader(parser, startElementFilter);
		JAXBContext jaxbContext = JAXBContext
				.newInstance(BioDataExchangeType.class);
		unmarshaller = jaxbContext.createUnmarshaller();
	}

	/**
	 * Example: "p1  p2" splits into "p1", "" and "p2". The blank piece is skipped, and p1 and p2
	 * are looked up. Ids without a person are logged and left out, so the list can hold fewer
	 * entries than ids.
	 */
	private void addPersonTypeToList(Map<String, PersonType> personMap,
			String persons, List<Object> list)
	{
		for (String personId : persons.split(" "))
		{
			String trimmedPersonId = personId.trim();
			if (StringUtils.isNotBlank(trimmedPersonId))
			{
				PersonType person = personMap.get(trimmedPersonId);
				if (person != null)
				{
					list.add(person);
				} else
				{
					LOGGER.error("No person found for id: {}", trimmedPersonId);
				}
			}
		}
	}

	/**
	 * occurrenceIndex must be 1-based, as XPath positions are. The STRING result is the text of
	 * the first matching determiners node.
	 */
	protected String extractDeterminer(Document doc, NamespaceContext ctx,
			int occurrenceIndex) throws XPathExpressionException
	{
		XPath xpath = XPathFactory.newInstance().newXPath();
		xpath.setNamespaceContext(ctx);

		XPathExpression exprDeterminers = xpath.compile(
				"//ns1:sample/ns1:occurrences/ns1:occurrence[" + occurrenceIndex
						+ "]/ns1:determiners");
		String determiners = (String) exprDeterminers.evaluate(doc,
				XPathConstants.STRING);

		return determiners.trim();
	}

	/**
	 * The // path matches recorders anywhere in the DOM; the STRING result is the first match's
	 * text.
	 */
	protected String extractRecorders(Document doc, NamespaceContext ctx)
			throws XPathExpressionException
	{
		XPath xpath = XPathFactory.newInstance().newXPath();
		xpath.setNamespaceContext(ctx);

		XPathExpression exprRecorders = xpath
				.compile("//ns1:sample/ns1:recorders");
		String recorders = (String) exprRecorders.evaluate(doc,
				XPathConstants.STRING);

		return recorders.trim();
	}

	/**
	 * Runs only when debug logging is on. Any failure is logged at debug level and swallowed, so
	 * it does not stop the import.
	 */
	public static void log(Document doc)
	{
		if (LOGGER.isDebugEnabled())
		{
			try
			{
				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer transformer = tf.newTransformer();
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,
						"yes");
				StringWriter writer = new StringWriter();
				DOMSource domSource = new DOMSource(doc);
				transformer.transform(domSource, new StreamResult(writer));

				LOGGER.debug(writer.getBuffer().toString());
			} catch (Exception e)
			{
				LOGGER.debug("Failure debuging DOM object.", e);
			}
		}
	}

	/**
	 * Non-sample start elements are skipped with next. At a sample the filtered reader is not
	 * advanced, so moving past it rests on StAXtoDOM.getElement. Returns how many samples went to
	 * the callback.
	 */
	public long getSamples(FoundSample callback)
			throws XPathExpressionException, JAXBException, XMLStreamException
	{
		String elemTitle = "";
		Object element;
		long anzahlElem = 0;

		while (startElementFilteredParser.peek() != null)
		{
			XMLEvent event = startElementFilteredParser.peek();

			LOGGER.debug("nextEvent={}", event);
			elemTitle = event.asStartElement().getName().getLocalPart();
			if (elemTitle.equals("sample"))
			{
				// Reads from the unfiltered parser, since building a DOM needs every event, not
				// only start elements.
				Document doc = StAXtoDOM.getElement(parser);
				log(doc);

				// Unmarshalling against a declared type gives a JAXBElement, which is unwrapped
				// when its value is non-null.
				element = unmarshaller.unmarshal(doc, SampleType.class);

				if (element instanceof JAXBElement)
				{
					if (((JAXBElement) element).getValue() != null)
						element = ((JAXBElement) element).getValue();
				}
				SampleType sample = (SampleType) element;
				NamespaceContext ctx = new ExportNamespaceContext();

				// recorders
				addPersonTypeToList(personMap, extractRecorders(doc, ctx),
						sample.getRecorders());

				// determiner
				for (OccurrenceType occurrence : sample.getOccurrences()
						.getOccurrence())
				{

					// indexOf is 0-based, so the third occurrence (index 2) is read from
					// occurrence[3].
					addPersonTypeToList(personMap,
							extractDeterminer(doc, ctx, sample.getOccurrences()
									.getOccurrence().indexOf(occurrence) + 1),
							occurrence.getDeterminers());
				}
				callback.processSample(sample);
				anzahlElem++;
			} else
			{
				startElementFilteredParser.next();
			}
		}
		return anzahlElem;
	}

	/**
	 * Skips every event up to the first metaData start element and unmarshals it. A repeated
	 * person id keeps the last one. At END_DOCUMENT the parser is closed, the loop ends and a
	 * RenbebexException is thrown.
	 */
	public MetaDataType getMetaData()
			throws XMLStreamException, JAXBException
	{
		String elemTitle = "";

		while (parser.hasNext())
		{
			XMLEvent event = parser.peek();
			switch (event.getEventType())
			{
			case XMLStreamConstants.START_ELEMENT:
				StartElement element = event.asStartElement();
				elemTitle = element.getName().getLocalPart();
				if ("metaData".equals(elemTitle))
				{
					MetaDataType metaDataType = (MetaDataType) unmarshaller
							.unmarshal(parser);

					for (PersonType personToImport : metaDataType.getPersons()
							.getPerson())
					{
						personMap.put(personToImport.getId(), personToImport);
					}

					return metaDataType;
				} else
				{
					parser.next();
				}
				break;

			case XMLStreamConstants.END_DOCUMENT:
				parser.next();
				parser.close();
				break;

			default:
				parser.next();
				break;
			}

		}
		throw new RenbebexException(RenbebexError.INTERNAL_ERROR,
				"Element not found");

	}

	/**
	 * Static and independent of any reader instance. It compiles the XSD at the given file path
	 * and throws SAXException when the XML does not conform.
	 */
	public static void validate(String xsdSchema, Reader xml)
			throws SAXException, IOException
	{
		SchemaFactory schemaFactory = SchemaFactory
				.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		Schema schema = schemaFactory
				.newSchema(new File(xsdSchema));
		Validator validator = schema.newValidator();
		validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		validator.validate(new StreamSource(xml));
	}
}
