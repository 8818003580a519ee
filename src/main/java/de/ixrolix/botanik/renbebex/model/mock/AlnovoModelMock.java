/*
 * Serves fixed publication data in place of a real lookup and keeps no state between calls.
 * findAll and find build the same nine entries on each call, and the entries differ only in the
 * second constructor argument, which runs from 1 to 9. findByCiteId recognises two cite ids and
 * returns a sentinel for anything else. Every call builds new objects, so a caller that changes a
 * returned entry does not affect later calls.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.model.AlnovoModel;
import de.ixrolix.botanik.renbebex.types.SurveyPublication;

import java.util.ArrayList;
import java.util.List;

import org.calrolin.commons.pagination.Page;
import org.calrolin.commons.pagination.PageRequest;
import org.calrolin.commons.pagination.impl.PageImpl;

/**
 * Holds no fields, so all instances behave the same.
 */
public class AlnovoModelMock implements AlnovoModel
{
    @Override
    public List<SurveyPublication> findAll()
    {
        // A new list is built on each call, and the second argument is the only value that varies
        // (1L to 9L), so it is the only way to tell the entries apart.
        List<SurveyPublication> list = new ArrayList<>();
        list.add(new SurveyPublication("sdffg", 1L, "f", 1982, "Author", "Title",
                "Y"));
        list.add(new SurveyPublication("sdffg", 2L, "f", 1982, "Author", "Title",
                "Y"));
        list.add(new SurveyPublication("sdffg", 3L, "f", 1982, "Author", "Title",
                "Y"));
        list.add(new SurveyPublication("sdffg", 4L, "f", 1982, "Author", "Title",
                "Y"));
        list.add(new SurveyPublication("sdffg", 5L, "f", 1982, "Author", "Title",
                "Y"));
        list.add(new SurveyPublication("sdffg", 6L, "f", 1982, "Author", "Title",
                "Y"));
        list.add(new SurveyPublication("sdffg", 7L, "f", 1982, "Author", "Title",
                "Y"));
        list.add(new SurveyPublication("sdffg", 8L, "f", 1982, "Author", "Title",
                "Y"));
        list.add(new SurveyPublication("sdffg", 9L, "f", 1982, "Author", "Title",
                "Y"));
        return list;
    }

    @Override
    public SurveyPublication findByCiteId(String citeId)
    {
        // The match is exact and case sensitive, and equals is called on the literal, so a null
        // citeId falls through to the sentinel instead of throwing.
        if ("Braun-Blanquet_1915_000039".equals(citeId))
        {
            return new SurveyPublication("Braun-Blanquet_1915_000039", 1L, "AA",
                    1990, "Someone et al.", "Somethink", "yes");
        }
        if ("Koch_1926_000478".equals(citeId))
        {
            return new SurveyPublication("Koch_1926_000478", 2L, "AA", 1990,
                    "Someone else et al.", "Somethink", "yes");
        }
        // An unknown id returns this shared sentinel and never null, so callers check for
        // NO_PUBLICATION.
        return SurveyPublication.NO_PUBLICATION;
    }

    /**
     * Title, author and turbovegId are not read, so every search returns the same nine entries.
     */
    @Override
    public Page<SurveyPublication> find(String title, String author,
            String turbovegId, PageRequest pageRequest)
    {
        List<SurveyPublication> list = new ArrayList<>();
        list.add(new SurveyPublication("sdffg", 1L, "f", 1982, "Author", "Title",
                "Y"));
        list.add(new SurveyPublication("sdffg", 2L, "f", 1982, "Author", "Title",
                "Y"));
        list.add(new SurveyPublication("sdffg", 3L, "f", 1982, "Author", "Title",
                "Y"));
        list.add(new SurveyPublication("sdffg", 4L, "f", 1982, "Author", "Title",
                "Y"));
        list.add(new SurveyPublication("sdffg", 5L, "f", 1982, "Author", "Title",
                "Y"));
        list.add(new SurveyPublication("sdffg", 6L, "f", 1982, "Author", "Title",
                "Y"));
        list.add(new SurveyPublication("sdffg", 7L, "f", 1982, "Author", "Title",
                "Y"));
        list.add(new SurveyPublication("sdffg", 8L, "f", 1982, "Author", "Title",
                "Y"));
        list.add(new SurveyPublication("sdffg", 9L, "f", 1982, "Author", "Title",
                "Y"));
        // The full unsliced list is passed on together with pageRequest, and the total is its
        // size, 9, whatever page number or size was asked for.
        return new PageImpl<SurveyPublication>(list,
                pageRequest, list.size());
    }

}
