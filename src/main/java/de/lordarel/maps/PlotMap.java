package de.lordarel.maps;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.geotools.geometry.GeometryBuilder;
import org.geotools.referencing.CRS;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.torvovan.mtbhelper.MTB;

/**
 * A map of Germany with the MTB cells of a survey's plots, saved as PNG. It is drawn with the
 * JDK's imaging alone: the background layer named by the shapefile and its SLD style is not
 * rendered, the cells lie on a plain background that covers the MTB grid (sheets 0101 to 8756).
 */
public class PlotMap {

	private static final Logger LOGGER = LoggerFactory.getLogger(PlotMap.class);

	/** The MTB grid's west, south, east and north edge in degrees (EPSG:4745, the grid's datum). */
	private static final double[] GRID = { 5 + 50 / 60.0, 47.2, 15 + 10 / 60.0, 55.9 };

	private static final Color BACKGROUND = new Color(238, 236, 225);

	private static final Color CELL = new Color(200, 40, 30);

	private GeometryBuilder gridPositions;

	private MathTransform toMap;

	/** West, south, east and north edge of the grid in map coordinates. */
	private double[] extent;

	/** The cells' west, south, east and north edges in map coordinates. */
	private List<double[]> cells = new ArrayList<>();

	private int lineWidth;

	/**
	 * @param shapeFile the background layer, which this drawing leaves out
	 * @param sldFile the background layer's style
	 */
	public PlotMap(String shapeFile, String sldFile) {
		LOGGER.debug("Background layer {} styled by {} is not drawn.", shapeFile, sldFile);
	}

	/**
	 * The coordinate reference system of the map; the grid's extent is projected into it.
	 */
	public void setCRS(CoordinateReferenceSystem crs) throws FactoryException {
		CoordinateReferenceSystem grid = CRS.decode("EPSG:4745");
		gridPositions = new GeometryBuilder(grid);
		// Lenient: no shift of the grid's datum to WGS84 is known here; it is some 100 m, less than a pixel.
		toMap = CRS.findMathTransform(grid, crs, true);
		extent = project(new Envelope(GRID[0], GRID[2], GRID[1], GRID[3]));
	}

	/**
	 * The cells to draw; setCRS must come first.
	 */
	public void setMTBs(Set<MTB> mtbs) throws ParseException {
		cells = new ArrayList<>();
		WKTReader reader = new WKTReader();
		for (MTB mtb : mtbs) {
			cells.add(project(reader.read(mtb.toWkt()).getEnvelopeInternal()));
		}
	}

	/**
	 * Replaces the MTB layer: each cell is filled and outlined by a line of the given width in
	 * pixels. The layer is drawn when the image is saved, at that image's size.
	 */
	public void drawMTBLayer(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	/**
	 * Draws the map the given number of pixels wide (the height follows the extent) and writes it
	 * as PNG, creating missing directories.
	 */
	public void saveImage(String path, int width) {
		double scale = width / (extent[2] - extent[0]);
		int height = (int) Math.round((extent[3] - extent[1]) * scale);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		try {
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setColor(BACKGROUND);
			graphics.fillRect(0, 0, width, height);
			graphics.setColor(CELL);
			graphics.setStroke(new BasicStroke(lineWidth));
			for (double[] cell : cells) {
				Rectangle2D rectangle = new Rectangle2D.Double((cell[0] - extent[0]) * scale,
						(extent[3] - cell[3]) * scale, (cell[2] - cell[0]) * scale, (cell[3] - cell[1]) * scale);
				graphics.fill(rectangle);
				graphics.draw(rectangle);
			}
		} finally {
			graphics.dispose();
		}
		File file = new File(path);
		try {
			file.getParentFile().mkdirs();
			ImageIO.write(image, "png", file);
		} catch (IOException e) {
			throw new UncheckedIOException("Can't write map " + path, e);
		}
	}

	public void dispose() {
		cells.clear();
	}

	/**
	 * The envelope's corners in map coordinates: west, south, east, north.
	 */
	private double[] project(Envelope envelope) {
		try {
			double[] southWest = toMap.transform(
					gridPositions.createDirectPosition(new double[] { envelope.getMinX(), envelope.getMinY() }), null)
					.getCoordinate();
			double[] northEast = toMap.transform(
					gridPositions.createDirectPosition(new double[] { envelope.getMaxX(), envelope.getMaxY() }), null)
					.getCoordinate();
			return new double[] { southWest[0], southWest[1], northEast[0], northEast[1] };
		} catch (TransformException e) {
			throw new IllegalArgumentException("Can't project " + envelope, e);
		}
	}
}
