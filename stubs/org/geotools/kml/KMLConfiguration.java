// Small stand-in for the GeoTools class org.geotools.kml.KMLConfiguration, which no registry here serves.
package org.geotools.kml;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.io.IOException;

import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.xml.Configuration;
import org.opengis.feature.simple.SimpleFeature;
import org.w3c.dom.Element;

/**
 * Writes a feature collection as a KML Document with one Placemark per feature: the feature id as
 * its id, the attributes "name" and "description" if present, and the default geometry (Point,
 * LineString, Polygon, or a MultiGeometry of them). Coordinates are written as they are, so
 * they must be longitude, latitude in WGS84.
 */
public class KMLConfiguration extends Configuration {

    @Override
    protected void encode(Object object, Element root) throws IOException {
        if (!(object instanceof SimpleFeatureCollection)) {
            throw new IOException("KML is written for feature collections only, not for " + object);
        }
        Element document = child(root, "Document");
        for (SimpleFeature feature : (SimpleFeatureCollection) object) {
            Element placemark = child(document, "Placemark");
            placemark.setAttribute("id", feature.getID());
            for (String name : new String[] { "name", "description" }) {
                Object value = feature.getAttribute(name);
                if (value != null) {
                    child(placemark, name).setTextContent(value.toString());
                }
            }
            if (feature.getDefaultGeometry() != null) {
                geometry(placemark, (Geometry) feature.getDefaultGeometry());
            }
        }
    }

    private static void geometry(Element parent, Geometry geometry) {
        if (geometry instanceof Point || geometry instanceof LineString) {
            coordinates(child(parent, geometry.getGeometryType()), geometry.getCoordinates());
        } else if (geometry instanceof Polygon) {
            Polygon polygon = (Polygon) geometry;
            Element element = child(parent, "Polygon");
            coordinates(child(child(element, "outerBoundaryIs"), "LinearRing"), polygon.getExteriorRing().getCoordinates());
            for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
                coordinates(child(child(element, "innerBoundaryIs"), "LinearRing"),
                        polygon.getInteriorRingN(i).getCoordinates());
            }
        } else {
            Element multi = child(parent, "MultiGeometry");
            for (int i = 0; i < geometry.getNumGeometries(); i++) {
                geometry(multi, geometry.getGeometryN(i));
            }
        }
    }

    private static void coordinates(Element parent, Coordinate[] coordinates) {
        StringBuilder text = new StringBuilder();
        for (Coordinate coordinate : coordinates) {
            text.append(text.length() == 0 ? "" : " ").append(coordinate.x).append(',').append(coordinate.y);
        }
        child(parent, "coordinates").setTextContent(text.toString());
    }

    /**
     * A new last child in the parent's namespace, with its prefix.
     */
    private static Element child(Element parent, String localName) {
        String prefix = parent.getPrefix() == null ? "" : parent.getPrefix() + ":";
        Element child = parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(), prefix + localName);
        parent.appendChild(child);
        return child;
    }
}
