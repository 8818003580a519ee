/*
 * Mutable holder of a portal's title and URL on top of the base type, set through plain setters.
 */
package de.ixrolix.botanik.renbebex.types;

/**
 * A web portal (Indicia website) surveys belong to.
 */
public class Portal extends BaseType
{
    private static final long serialVersionUID = 1L;

    private String title;

    private String url;


    public String getTitle()
    {
        return title;
    }


    public void setTitle(String title)
    {
        this.title = title;
    }


    public String getUrl()
    {
        return url;
    }


    public void setUrl(String url)
    {
        // Stored as given; the URL is neither validated nor normalised.
        this.url = url;
    }
}
