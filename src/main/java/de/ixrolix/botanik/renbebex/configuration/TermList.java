/*
 * Names of Indicia term lists; the title is passed as the termlist filter when resolving terms.
 */
package de.ixrolix.botanik.renbebex.configuration;

public enum TermList {
    MEDIA_TYPES("Media types"), AMMOUNT("Menge"), STATUS("Status");

    private final String title;

    private TermList(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
