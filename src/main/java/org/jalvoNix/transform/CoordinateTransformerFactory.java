package org.jalvoNix.transform;

import org.geotools.geometry.GeometryBuilder;
import org.geotools.referencing.CRS;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;

/**
 * Builds transformers between two EPSG codes, longitude first. The lookup is lenient: where a
 * datum shift is unknown (as for EPSG:4745) it is left out.
 */
public class CoordinateTransformerFactory {

    /**
     * @throws IndiciaTransformException if a code is unknown
     */
    public CoordinateTransformer getCoordinateTransformer(int sourceEpsg, int targetEpsg) {
        try {
            CoordinateReferenceSystem sourceCRS = CRS.decode("EPSG:" + sourceEpsg, true);
            CoordinateReferenceSystem targetCRS = CRS.decode("EPSG:" + targetEpsg, true);
            MathTransform mathTransform = CRS.findMathTransform(sourceCRS, targetCRS, true);
            return new CoordinateTransformerImpl(sourceCRS, targetCRS, mathTransform,
                    new GeometryBuilder(sourceCRS));
        } catch (FactoryException e) {
            throw new IndiciaTransformException("No transformation from EPSG:" + sourceEpsg + " to EPSG:"
                    + targetEpsg, e);
        }
    }
}
