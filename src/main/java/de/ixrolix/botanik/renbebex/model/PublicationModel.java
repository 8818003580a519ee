/*
 * Declares one query, without parameters, returning a list of publications.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.Publication;

import java.util.List;

public interface PublicationModel {

    public List<Publication> findPublications();
}
