/*
 * Collects the text fields of a shopping cart proposal for a template to read through its getters.
 * Every value is a plain string, including the date, the owner and the cart UUID. Formatting must
 * therefore happen before the setters are called, and nothing is parsed or checked here. All
 * fields start null, so a template reading an unset field gets null.
 */
package de.ixrolix.botanik.renbebex.types;

/**
 * Data of the proposal sheet of a shopping cart, read by its template as "h".
 */
public class ProposalSheet
{
    private String titel;
    private String aims;
    private String types;
    private String results;
    private String quidproquo;
    /**
     * A string rather than a date type, so callers supply it already formatted for display.
     */
    private String date;
    /**
     * Holds the owner as display text, not as a Person, so no identity or equality logic applies.
     */
    private String shoppingcartowner;
    private String target;
    /**
     * The cart UUID is kept as text, so no UUID format is enforced on it.
     */
    private String shoppingcartuuid;
    private String search;


    public String getTitel()
    {
        return titel;
    }


    public void setTitel(final String titel)
    {
        this.titel = titel;
    }


    public String getAims()
    {
        return aims;
    }


    public void setAims(final String aims)
    {
        this.aims = aims;
    }


    public String getTypes()
    {
        return types;
    }


    public void setTypes(final String types)
    {
        this.types = types;
    }


    public String getResults()
    {
        return results;
    }


    public void setResults(final String results)
    {
        this.results = results;
    }


    public String getQuidproquo()
    {
        return quidproquo;
    }


    public void setQuidproquo(final String quidproquo)
    {
        this.quidproquo = quidproquo;
    }


    public String getDate()
    {
        return date;
    }


    public void setDate(final String date)
    {
        this.date = date;
    }


    public String getShoppingcartowner()
    {
        return shoppingcartowner;
    }


    public void setShoppingcartowner(final String shoppingcartowner)
    {
        this.shoppingcartowner = shoppingcartowner;
    }


    public String getTarget()
    {
        return target;
    }


    public void setTarget(final String target)
    {
        this.target = target;
    }


    public String getShoppingcartuuid()
    {
        return shoppingcartuuid;
    }


    public void setShoppingcartuuid(final String shoppingcartuuid)
    {
        this.shoppingcartuuid = shoppingcartuuid;
    }


    public String getSearch()
    {
        return search;
    }


    public void setSearch(final String search)
    {
        this.search = search;
    }
}
