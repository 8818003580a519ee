/*
 * Media type constants whose titles are looked up as terms in the Indicia media types list.
 */
package de.ixrolix.botanik.renbebex.configuration;

public enum MediaType implements IndiciaTermList {
    IMAGE_LOCAL("Image:Local");

    private final String title;

    private MediaType(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
