/*
 * Writes occurrences as a plain KML document without links. The features are built, encoded as
 * indented KML into memory, passed through the namespace-removing stylesheet and written to the
 * caller's stream, which is not closed here.
 */
package de.ixrolix.botanik.renbebex.export.kml;

import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.export.Export;
import de.ixrolix.botanik.renbebex.types.Occurrence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

import javax.xml.transform.TransformerException;

import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.kml.KML;
import org.geotools.kml.KMLConfiguration;
import org.geotools.xml.Encoder;

public class OccurrenceListKmlExport extends AbstractListKmlExport implements Export<Collection<Occurrence>> {

	@Override
	public void export(Collection<Occurrence> data, OutputStream os) {
		
		// false keeps survey titles as plain, unescaped text, so homeUrl is not needed for this
		// export.
		SimpleFeatureCollection collection = createSampleFeatures(data,false);

		Encoder encoder = new Encoder(new KMLConfiguration());
		encoder.setIndenting(true);

		// The KML is encoded into a buffer first, because the namespace removal needs the complete
		// document. Encoding or transform failures become an INTERNAL_ERROR RenbebexException.
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			encoder.encode(collection, KML.kml, baos);
			removeNamespaces(os, baos);
		} catch (IOException | TransformerException e) {
			String m = "Failure to encode KMLConfiguration.";
			throw new RenbebexException(RenbebexError.INTERNAL_ERROR, m + e);
		}
	}

	@Override
	public String getFileNameSuffix() {
		// Suffix for the generated file name; it marks this export as plain KML.
		return "_occurrences.kml";
	}

	@Override
	public boolean isShoppingCartExport() {		
		return false;
	}
}
