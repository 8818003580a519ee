// Small stand-in for the GeoTools class org.geotools.kml.KML, which no registry here serves.
package org.geotools.kml;

import javax.xml.namespace.QName;

/**
 * Names of the KML 2.2 schema.
 */
public final class KML {

    public static final String NAMESPACE = "http://www.opengis.net/kml/2.2";

    /** The root element. */
    public static final QName kml = new QName(NAMESPACE, "kml", "kml");

    private KML() {
    }
}
