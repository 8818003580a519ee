/*
 * Unchecked exception holding a message and an optional cause.
 */
package org.calrolin.importer.bde;

public class ImportException extends RuntimeException
{
	public ImportException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ImportException(String message)
	{
		super(message);
	}
}
