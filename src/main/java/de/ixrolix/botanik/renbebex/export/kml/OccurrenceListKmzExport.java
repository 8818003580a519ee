/*
 * Writes occurrences as a KMZ archive, a zip file with a single entry named doc.kml. The features
 * are built with survey links, encoded as indented KML, passed through the namespace-removing
 * stylesheet into one buffer, and only then copied into the zip entry. Any I/O, stylesheet
 * configuration or transform failure becomes an INTERNAL_ERROR RenbebexException. Closing the
 * ZipOutputStream at the end of its try block also closes the caller's stream, unlike the KML
 * export.
 */
package de.ixrolix.botanik.renbebex.export.kml;

import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.export.Export;
import de.ixrolix.botanik.renbebex.types.Occurrence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.kml.KML;
import org.geotools.kml.KMLConfiguration;
import org.geotools.xml.Encoder;

public class OccurrenceListKmzExport extends AbstractListKmlExport implements Export<Collection<Occurrence>> {

    @Override
    public void export(Collection<Occurrence> data, OutputStream os) {
        // true turns survey titles into HTML anchors and escapes title and availability, so
        // homeUrl must already be set.
        SimpleFeatureCollection collection = createSampleFeatures(data, true);
        Encoder encoder = new Encoder(new KMLConfiguration());
        encoder.setIndenting(true);
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            try (ZipOutputStream zos = new ZipOutputStream(os)) {
                try (ByteArrayOutputStream baosKML = new ByteArrayOutputStream()) {
                    // The encoder writes into a separate buffer because removeNamespaces reads its
                    // input from one buffer and writes its result to another.
                    encoder.encode(collection, KML.kml, baosKML);
                    // kml im baos speichern um den Namespace zu entfernen
                    removeNamespaces(baos, baosKML);
                    ZipEntry ze = new ZipEntry("doc.kml");
                    zos.putNextEntry(ze);
                    // The PrintStream is not closed, since that would close zos before the entry
                    // and the archive are finished.
                    PrintStream ps = new PrintStream(zos, false, "UTF-8");
                    // The KML bytes are turned into a String and written back as UTF-8, the
                    // encoding the stylesheet writes and declares. println appends a line
                    // separator.
                    ps.println(baos.toString("UTF-8"));
                    // The flush pushes all buffered text into the entry before closeEntry ends it.
                    ps.flush();
                    zos.closeEntry();
                }
            }
        } catch (IOException | TransformerFactoryConfigurationError | TransformerException e) {
            String m = "Failure to encode KMZSampleConfiguration.";
            throw new RenbebexException(RenbebexError.INTERNAL_ERROR, m + e);
        }
    }

    @Override
    public String getFileNameSuffix() {
        return "_occurrences.kmz";
    }

    @Override
    public boolean isShoppingCartExport() {
        return false;
    }
}
