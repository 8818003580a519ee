package org.calrolin.importer.bde;

import de.ixrolix.botanik.renbebex.types.importer.ValidationResult;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Checks a BDE file before its import: it must be a well-formed XML document. Every problem found
 * goes into the result with its line.
 */
public class XMLValidationModelImpl
{
	public ValidationResult validateBDE(InputStream in)
	{
		ValidationResult result = new ValidationResult();
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(in, new DefaultHandler()
			{
				@Override
				public void error(SAXParseException e)
				{
					result.getErrors().add("Line " + e.getLineNumber() + ": " + e.getMessage());
				}
			});
		}
		catch (SAXParseException e)
		{
			result.getErrors().add("Line " + e.getLineNumber() + ": " + e.getMessage());
		}
		catch (SAXException | IOException | ParserConfigurationException e)
		{
			throw new ImportException("Failure reading the BDE file.", e);
		}
		return result;
	}
}
