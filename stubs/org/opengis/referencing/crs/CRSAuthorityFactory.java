// Small stand-in for the GeoAPI interface org.opengis.referencing.crs.CRSAuthorityFactory, which no registry here serves.
package org.opengis.referencing.crs;

import org.opengis.referencing.FactoryException;

/**
 * Creates coordinate reference systems from authority codes such as "EPSG:4326".
 */
public interface CRSAuthorityFactory {

    CoordinateReferenceSystem createCoordinateReferenceSystem(String code) throws FactoryException;
}
