package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * The publication a survey is taken from, identified by its cite id. Publications are equal when
 * their cite ids are; {@link #NO_PUBLICATION} (no cite id) stands for "none".
 */
public class SurveyPublication implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final SurveyPublication NO_PUBLICATION = new SurveyPublication(null, 0, null,
        null, null, null, null);

    private final String citeId;

    private final long id;

    private final String code;

    private final Integer year;

    private final String author;

    private final String title;

    private final String status;


    public SurveyPublication(String citeId, long id, String code, int year, String author,
        String title, String status)
    {
        this(citeId, id, code, Integer.valueOf(year), author, title, status);
    }


    public SurveyPublication(String citeId, int year, String author, String title, String status)
    {
        this(citeId, 0, null, Integer.valueOf(year), author, title, status);
    }


    private SurveyPublication(String citeId, long id, String code, Integer year, String author,
        String title, String status)
    {
        this.citeId = citeId;
        this.id = id;
        this.code = code;
        this.year = year;
        this.author = author;
        this.title = title;
        this.status = status;
    }


    /**
     * A publication known only by its cite id; {@link #NO_PUBLICATION} for a blank one.
     */
    public static SurveyPublication fromString(String citeId)
    {
        if (StringUtils.isBlank(citeId))
            return NO_PUBLICATION;
        return new SurveyPublication(citeId, 0, null, null, null, null, null);
    }


    public String getCiteId()
    {
        return citeId;
    }


    public String getCode()
    {
        return code;
    }


    public Integer getYear()
    {
        return year;
    }


    public String getAuthor()
    {
        return author;
    }


    public String getTitle()
    {
        return title;
    }


    @Override
    public int hashCode()
    {
        return Objects.hashCode(citeId);
    }


    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof SurveyPublication
            && Objects.equals(citeId, ((SurveyPublication) obj).citeId);
    }


    /**
     * Citation form "author (year): title"; just the cite id when author and title are unknown,
     * and empty for {@link #NO_PUBLICATION}.
     */
    @Override
    public String toString()
    {
        if (author == null && title == null)
            return StringUtils.defaultString(citeId);
        return author + " (" + year + "): " + title;
    }
}
