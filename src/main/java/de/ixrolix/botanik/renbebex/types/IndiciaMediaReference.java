/*
 * Pairs an external media base URL, handed to the superclass, with the name the media has on the
 * server, and prints both in toString, leaving out whichever of them is null.
 */
package de.ixrolix.botanik.renbebex.types;

import de.ixrolix.botanik.renbebex.types.media.ExternalMediaReference;

import java.net.URL;

/**
 * Indicia specific media reference
 */
public class IndiciaMediaReference extends ExternalMediaReference
{
    /**
     * Stored as given and may be null, in which case toString leaves it out.
     */
    private final String nameOnServer;


    public IndiciaMediaReference(final URL imageBaseURL, final String nameOnServer)
    {
        super(imageBaseURL);
        this.nameOnServer = nameOnServer;
    }


    public String getNameOnServer()
    {
        return nameOnServer;
    }


    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        // The identity hash is used rather than hashCode, so the text stays tied to this object
        // whatever hashCode does.
        stringBuilder.append("IndiciaMediaReference").append('@').append(System.identityHashCode(this))
            .append(" [");
        if (nameOnServer != null)
            stringBuilder.append("nameOnServer=").append(nameOnServer).append(", ");
        if (baseURL != null)
            stringBuilder.append("baseURL=").append(baseURL);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
