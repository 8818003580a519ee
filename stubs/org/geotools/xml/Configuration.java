// Small stand-in for the GeoTools class org.geotools.xml.Configuration, which no registry here serves.
package org.geotools.xml;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * The XML binding of one namespace: how the Encoder writes objects as elements of it.
 */
public abstract class Configuration {

    /**
     * Fills the root element, already created, with the content of the object.
     *
     * @throws IOException if the object can't be written in this namespace
     */
    protected abstract void encode(Object object, Element root) throws IOException;
}
