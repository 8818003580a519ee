package org.bravefen.utils;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;
import javax.xml.transform.dom.DOMResult;

import org.w3c.dom.Document;

/**
 * Copies one element of a StAX event stream into a DOM document of its own.
 */
public final class StAXtoDOM
{
	private StAXtoDOM()
	{
	}

	/**
	 * The reader must stand before a start element; that element is consumed through its end tag and
	 * becomes the document element, with namespace-qualified names.
	 */
	public static Document getElement(XMLEventReader reader)
			throws XMLStreamException
	{
		Document doc;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e)
		{
			throw new XMLStreamException(e);
		}
		XMLEventWriter writer = XMLOutputFactory.newInstance()
				.createXMLEventWriter(new DOMResult(doc));
		int depth = 0;
		do
		{
			XMLEvent event = reader.nextEvent();
			if (event.isStartElement())
			{
				depth++;
			} else if (event.isEndElement())
			{
				depth--;
			}
			writer.add(event);
		} while (depth > 0);
		writer.close();
		return doc;
	}
}
