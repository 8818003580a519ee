/*
 * Holds two fixed publications built in the constructor and returns copies of that list on
 * request.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.model.PublicationModel;
import de.ixrolix.botanik.renbebex.types.Publication;

import java.util.ArrayList;
import java.util.List;

public class PublicationModelMock implements PublicationModel
{
    private List<Publication> publications = new ArrayList<>();

    public PublicationModelMock()
    {
        publications.add(new Publication("LastName", "FirstNAme", 2010,
                "A book about plants", "LastName2010"));
        publications.add(
                new Publication("Maier", "Hans", 2011, "Bunte Blumen",
                        "Maiser2011"));
    }

    @Override
    public List<Publication> findPublications()
    {
        // Each call returns a new list, so callers who add or remove entries leave the stored list
        // unchanged.
        return new ArrayList<>(publications);

    }

}
