/*
 * Builds a taxon's display text as its name, followed by a space and the authority when one is
 * present. A null taxon gives "".
 */
package de.ixrolix.botanik.renbebex.formatter;

import de.ixrolix.botanik.renbebex.types.Taxon;

import org.apache.commons.lang.StringUtils;

public class TaxonFormatter
{

	private TaxonFormatter()
	{
		// Hidden
	}

	public static String format(Taxon taxon)
	{
		if (taxon == null)
		{
			return "";
		} else
		{
			// defaultString maps a null authority to "", so a null and an empty authority both
			// return just the name.
			if (StringUtils.defaultString(taxon.getAuthority()).isEmpty())
			{
				return taxon.getName();
			} else
			{
				return new StringBuilder().append(taxon.getName()).append(" ")
						.append(StringUtils.defaultString(taxon.getAuthority())).toString();

			}
		}
	}

}
