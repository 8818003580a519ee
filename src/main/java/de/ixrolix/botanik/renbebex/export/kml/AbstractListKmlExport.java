/*
 * Turns occurrences into a GeoTools feature collection for KML output and offers the step that
 * rewrites an already encoded KML document through a stylesheet. Subclasses call
 * createSampleFeatures first, encode the result as KML into a byte buffer, and then hand that
 * buffer to removeNamespaces together with the target stream. Each feature carries a WGS84
 * geometry, the taxon name and a description built from the occurrence's survey, date and UUID.
 * The homeUrl field, set through setHomeUrl, is read only when links are requested, and escapeHtml
 * is applied only in that mode.
 */
package de.ixrolix.botanik.renbebex.export.kml;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.formatter.StringFormatter;
import de.ixrolix.botanik.renbebex.types.Occurrence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.geotools.data.DataUtilities;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.jalvoNix.transform.CoordinateTransformer;
import org.jalvoNix.transform.CoordinateTransformerFactory;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public abstract class AbstractListKmlExport {

	/**
	 * Host part of the survey links, read only in link mode, so setHomeUrl must be called before
	 * an export that asks for links.
	 */
	private String homeUrl;

	/**
	 * Builds one feature per occurrence, in input order. An empty collection gives an empty
	 * feature collection. A WKT that cannot be parsed ends the whole export with a
	 * RenbebexException.
	 */
	protected SimpleFeatureCollection createSampleFeatures(Collection<Occurrence> list, boolean links) {

		// Typ builden
		SimpleFeatureTypeBuilder typeBuilder = new SimpleFeatureTypeBuilder();
		typeBuilder.setName("occurrences");
		// The attributes are declared as geometry, name, description, and the fbuild.add calls
		// below must keep this order, because the builder fills attributes by position.
		typeBuilder.add("geometry", Geometry.class, DefaultGeographicCRS.WGS84);
		typeBuilder.add("name", String.class);
		typeBuilder.add("description", Object.class);
		SimpleFeatureType type = typeBuilder.buildFeatureType();

		// One builder serves every occurrence; each buildFeature call completes one feature from
		// the three values added since the previous one.
		SimpleFeatureBuilder fbuild = new SimpleFeatureBuilder(type);
		List<SimpleFeature> simpleFeatures = new ArrayList<SimpleFeature>();

		// Transformations-Factory zur Umrechnung zu 4326-EPSG
		CoordinateTransformerFactory ctFac = new CoordinateTransformerFactory();

		// Sammeln der Samples
		Iterator<Occurrence> iter = list.iterator();
		while (iter.hasNext()) {
			Occurrence o = iter.next();
			String wkt;
			// Positions already in EPSG 4326 are used as stored; any other code gets a transformer
			// from that code to 4326, so all geometries match the WGS84 type declared above.
			if (o.getSample().getPosition().getWktEpsg() == 4326) {
				wkt = o.getSample().getPosition().getWkt();
			} else {
				// Transformieren auf WGS84
				CoordinateTransformer ct = ctFac.getCoordinateTransformer(o.getSample().getPosition()
						.getWktEpsg(), 4326);
				wkt = ct.convert(o.getSample().getPosition().getWkt());
			}

			// A new reader is created for each occurrence.
			WKTReader reader = new WKTReader();
			Geometry geom;
			try {
				geom = reader.read(wkt);
				fbuild.add(geom);

			} catch (ParseException e) {
				String m = "Failure to convert wkt to Geometrie.";
				// The parser's message is appended to the text, and the features built so far are
				// dropped.
				throw new RenbebexException(RenbebexError.INTERNAL_ERROR, m + e);
			}

			// The 'name' attribute holds the taxon name, not the survey title that the local
			// variable name holds.
			fbuild.add(o.getTaxon().getName());

			String name;
			if (links) {
				name = "<a href=\"http://" + homeUrl + "/#!quellendetails//" + o.getSample().getSurvey().getId()
						+ "\">" + escapeHtml(o.getSample().getSurvey().getTitle()) + "</a>";
			} else {
				name = o.getSample().getSurvey().getTitle();
			}
			// Availability goes through the null-safe formatter first, so a missing value never
			// reaches escapeHtml as null.
			String availability = StringFormatter
					.getNullSafeStringRepresentation(o.getSample().getSurvey().getAvailability());
			if (links) {
				availability = escapeHtml(availability);
			}
			// Parts are joined by single spaces, e.g. title, availability, date, then "Fund-UUID:
			// " and the UUID.
			String description = name
					+ " "
					+ availability
					+ " " + o.getSample().getDate() + " Fund-UUID: " + o.getUuid();
			fbuild.add(description);
			// The feature id is "uuid." plus the occurrence UUID, so two occurrences with the same
			// UUID get the same id.
			SimpleFeature feature = fbuild.buildFeature("uuid." + o.getUuid().toString());
			simpleFeatures.add(feature);
		}

		return DataUtilities.collection(simpleFeatures);
	}

	/**
	 * Entfernt per XSLT (/removeNs.xslt) den Namespace aus dem KML-Dokument
	 * und schreibt das Ergebnis in den OutputStream.
	 * 
	 * @param os
	 * @param simpleFeaturesKml
	 * @throws TransformerFactoryConfigurationError
	 * @throws TransformerException
	 * @throws IOException
	 */
	protected void removeNamespaces(OutputStream os, ByteArrayOutputStream simpleFeaturesKml)
			throws TransformerFactoryConfigurationError, TransformerException, IOException {
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer;
		// The stylesheet is read from the classpath root on every call, and its stream is closed
		// as soon as the Transformer has been built.
		try (InputStream xsltStream = getClass().getResourceAsStream("/removeNs.xslt")) {
			Source xslt = new StreamSource(xsltStream);
			transformer = tf.newTransformer(xslt);
		}
		// The whole buffer is copied into a byte array and transformed into os, which this method
		// leaves open.
		Source text = new StreamSource(new ByteArrayInputStream(simpleFeaturesKml.toByteArray()));
		transformer.transform(text, new StreamResult(os));
	}

	public void setHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}

	/**
	 * Null passes through as null. Only these five characters are replaced, for example a<b
	 * becomes a&lt;b.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// The capacity is only the input length; the builder grows when a character expands into
		// an entity.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
