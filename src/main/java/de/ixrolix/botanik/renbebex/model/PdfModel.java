package de.ixrolix.botanik.renbebex.model;

/**
 * Renders documents as PDF. Its user works with PdfModelImpl directly, so no method is declared
 * here.
 */
public interface PdfModel {
}
