package de.ixrolix.botanik.renbebex.types;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Survey data without publication and media. A JavaBean: every property has a getter and a
 * setter, so a header can be copied into a {@link Survey} property by property.
 */
public class SurveyHeader extends SurveyHeaderMin
{
    private static final long serialVersionUID = 1L;

    /**
     * Who may see the samples of a survey. The declaration order is relied on (EnumMap).
     */
    public enum Availability
    {
        FREE, EMBARGO, RESTRICTED
    }

    private Availability availability;

    private boolean container;

    private Collection<Person> deputyCustodians = new ArrayList<>();

    private Portal portal;

    private String publicationCiteId;

    private int numberOfChildSurveys;


    public Availability getAvailability()
    {
        return availability;
    }


    public void setAvailability(Availability availability)
    {
        this.availability = availability;
    }


    public boolean isContainer()
    {
        return container;
    }


    public void setContainer(boolean container)
    {
        this.container = container;
    }


    public Collection<Person> getDeputyCustodians()
    {
        return deputyCustodians;
    }


    public void setDeputyCustodians(Collection<Person> deputyCustodians)
    {
        this.deputyCustodians = deputyCustodians;
    }


    public Portal getPortal()
    {
        return portal;
    }


    public void setPortal(Portal portal)
    {
        this.portal = portal;
    }


    public String getPublicationCiteId()
    {
        return publicationCiteId;
    }


    public void setPublicationCiteId(String publicationCiteId)
    {
        this.publicationCiteId = publicationCiteId;
    }


    public int getNumberOfChildSurveys()
    {
        return numberOfChildSurveys;
    }


    public void setNumberOfChildSurveys(int numberOfChildSurveys)
    {
        this.numberOfChildSurveys = numberOfChildSurveys;
    }
}
