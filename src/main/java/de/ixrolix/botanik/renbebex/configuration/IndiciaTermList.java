/*
 * Enums implement this to supply the term title that fillMap searches for.
 */
package de.ixrolix.botanik.renbebex.configuration;

public interface IndiciaTermList {

    public String getTitle();
}
