/*
 * Checks the project's coordinate transformer against Proj4J, from Gauss-Krüger EPSG:31468 to
 * WGS84 and back. It also converts a WKT point from the spherical Mercator code 900913 to WGS84.
 */
package org.jalvoNix.transform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.io.WKTReader;

import org.junit.Test;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class CoordinateTransformerImplTest {

  private final CoordinateTransformerFactory factory = new CoordinateTransformerFactory();

  @Test
  public void convertsGaussKruegerToWgs84AndBack() {
    double[] gk = { 4500000, 5540000 };
    CRSFactory crs = new CRSFactory();
    // Proj4J computes the reference value directly, so the test checks agreement with it rather
    // than fixed coordinates.
    ProjCoordinate expected = new CoordinateTransformFactory()
        .createTransform(crs.createFromName("EPSG:31468"), crs.createFromName("EPSG:4326"))
        .transform(new ProjCoordinate(gk[0], gk[1]), new ProjCoordinate());

    double[] wgs84 = factory.getCoordinateTransformer(31468, 4326).convert(gk);
    // The forward result must match Proj4J to 1e-9, and the round trip back to the start only to
    // 1e-3, allowing for error from two transformations.
    assertArrayEquals(new double[] { expected.x, expected.y }, wgs84, 1e-9);
    assertArrayEquals(gk, factory.getCoordinateTransformer(4326, 31468).convert(wgs84), 1e-3);
  }

  @Test
  public void convertsGoogleMercatorWktToWgs84() throws Exception {
    // Spherical Mercator: x = R * lon, y = R * ln(tan(pi / 4 + lat / 2)) with R = 6378137 m.
    double r = 6378137;
    // Builds the Mercator point for longitude 12 and latitude 50, so the conversion must return
    // those degrees to within 1e-7.
    String wkt = "POINT (" + r * Math.toRadians(12) + " " + r * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(50) / 2))
        + ")";
    // The WKT conversion returns WKT text, which JTS parses here to read the coordinates.
    Point point = (Point) new WKTReader().read(factory.getCoordinateTransformer(900913, 4326).convert(wkt));
    assertEquals(12, point.getX(), 1e-7);
    assertEquals(50, point.getY(), 1e-7);
  }
}
