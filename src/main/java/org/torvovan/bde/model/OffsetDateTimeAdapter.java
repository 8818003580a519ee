/*
 * Converts between xs:dateTime text and OffsetDateTime for the creation date.
 */
package org.torvovan.bde.model;

import java.time.OffsetDateTime;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * xs:dateTime with its offset, e.g. 2026-12-01T10:00:00+01:00.
 */
public class OffsetDateTimeAdapter extends XmlAdapter<String, OffsetDateTime> {

    @Override
    public OffsetDateTime unmarshal(String value) {
        // Whitespace around the text is dropped first; a null value or a time without offset
        // throws.
        return OffsetDateTime.parse(value.trim());
    }

    @Override
    public String marshal(OffsetDateTime value) {
        // toString omits seconds when they are zero, so the written text can differ from the text
        // read.
        return value.toString();
    }
}
