package org.torvovan.position;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import de.ixrolix.botanik.renbebex.types.Position;

import org.jalvoNix.transform.CoordinateTransformerFactory;
import org.torvovan.mtbhelper.MTB;
import org.torvovan.mtbhelper.MTBHelper;

/**
 * Every position gets an MTB: the cell itself, or for points and shapes the sheet holding the
 * center. Center and geometry stay in the coordinate system they are given in.
 */
public class PositionFactoryImpl implements PositionFactory {

    /** Geographic coordinates on the datum of the MTB grid. */
    private static final int EPSG_MTB = 4745;

    private final CoordinateTransformerFactory coordinateTransformerFactory =
            new CoordinateTransformerFactory();

    @Override
    public Position createFromMTB(String mtb) {
        return create(MTBHelper.toMTB(mtb));
    }

    @Override
    public Position create(double x, double y, int epsg) {
        Position position = new Position();
        position.setType(Position.PositionType.POINT);
        position.setEpsg(epsg);
        position.setPosCenter(new double[] { x, y });
        position.setWkt("POINT (" + x + " " + y + ")");
        position.setWktEpsg(epsg);
        position.setMtb(findMTB(position.getPosCenter(), epsg));
        return position;
    }

    /**
     * A point geometry gives a POINT position, any other a SHAPE centered on its centroid. WKT
     * that does not parse throws IllegalArgumentException.
     */
    @Override
    public Position create(String wkt, int epsg) {
        Geometry geometry = readWkt(wkt);
        Point centroid = geometry.getCentroid();
        Position position = new Position();
        position.setType(geometry instanceof Point ? Position.PositionType.POINT
                : Position.PositionType.SHAPE);
        position.setEpsg(epsg);
        position.setPosCenter(new double[] { centroid.getX(), centroid.getY() });
        position.setWkt(wkt);
        position.setWktEpsg(epsg);
        position.setMtb(findMTB(position.getPosCenter(), epsg));
        return position;
    }

    @Override
    public Position create(MTB mtb) {
        Position position = new Position();
        position.setType(Position.PositionType.MTB);
        position.setMtb(mtb);
        position.setEpsg(EPSG_MTB);
        position.setPosCenter(mtb.getCenter());
        position.setWkt(mtb.toWkt());
        position.setWktEpsg(EPSG_MTB);
        return position;
    }

    /**
     * WKT that does not parse throws IllegalArgumentException.
     */
    public static Geometry readWkt(String wkt) {
        try {
            return new WKTReader(new GeometryFactory()).read(wkt);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Invalid WKT: " + wkt, e);
        }
    }

    private MTB findMTB(double[] center, int epsg) {
        double[] center4745 = coordinateTransformerFactory.getCoordinateTransformer(epsg, EPSG_MTB)
                .convert(center);
        return MTBHelper.toMTB(MTBHelper.fromCentroid(center4745[0], center4745[1]));
    }
}
