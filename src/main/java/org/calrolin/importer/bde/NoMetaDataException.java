/*
 * Unchecked exception with no message, fields or constructors of its own.
 */
package org.calrolin.importer.bde;

public class NoMetaDataException extends RuntimeException
{

}
