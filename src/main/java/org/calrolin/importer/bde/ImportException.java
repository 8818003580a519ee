package org.calrolin.importer.bde;

/**
 * Unchecked, so callers need not declare it.
 */
public class ImportException extends RuntimeException
{
	public ImportException(String message, Throwable e)
	{
		super(message, e);
	}

	public ImportException(String string)
	{
		super(string);
	}
}
