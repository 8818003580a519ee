package de.ixrolix.botanik.renbebex.types.media;

import java.io.Serializable;
import java.net.URL;

/**
 * Reference to a medium stored on an external server.
 */
public abstract class ExternalMediaReference implements Serializable
{
    /**
     * Base URL of the server holding the medium.
     */
    protected final URL baseURL;


    protected ExternalMediaReference(final URL baseURL)
    {
        this.baseURL = baseURL;
    }
}
