/*
 * Turns any object into its toString text, with null giving an empty string.
 */
package de.ixrolix.botanik.renbebex.formatter;

public class StringFormatter
{

	private StringFormatter()
	{
		// Hidden
	}

	public static String getNullSafeStringRepresentation(Object input)
	{
		return input == null ? "" : input.toString();
	}

}
