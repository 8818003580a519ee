/*
 * Builds the export files of one shopping cart. exportFiles loads the cart through the facade,
 * then loads each sample, collecting the samples for an occurrence matrix and all their
 * occurrences in one flat list. The matrix goes to every injected matrix export and the list to
 * every injected occurrence export, each through write. write skips exports not meant for carts
 * and gives each remaining export its own file in the export directory. The facade and the export
 * directory must be set through their setters before exportFiles runs, as both are dereferenced
 * without a null check.
 */
package de.ixrolix.botanik.renbebex.export;

import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.OccurrenceAttribute;
import de.ixrolix.botanik.renbebex.types.OccurrenceMatrix;
import de.ixrolix.botanik.renbebex.types.PlotHeader;
import de.ixrolix.botanik.renbebex.types.RowHeader;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartHeader;
import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;
import de.ixrolix.botanik.renbebex.types.TurbovegAttribute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Writes the shopping cart exports of a cart into the export directory, one file per export named
 * cart UUID + suffix, e.g. "550e8400-e29b-11d4-a716-446655440000_matrix.zip".
 */
public class ExportCreator {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExportCreator.class);

    /**
     * Optional injection: with no matching beans Spring leaves the field untouched, so the empty
     * list stays and the matrix loop writes nothing.
     */
    @Autowired(required = false)
    private List<Export<OccurrenceMatrix>> matrixExports = new ArrayList<>();

    /**
     * The lower bound admits exports of List<Occurrence> or of any supertype, such as
     * Collection<Occurrence> or Object, since each of them can take the occurrence list.
     */
    @Autowired(required = false)
    private List<Export<? super List<Occurrence>>> occurrenceExports = new ArrayList<>();

    /**
     * The facade link that reads without a user's context: the export is the program's own job,
     * not a request of the cart's owner.
     */
    private RenbebexFacade renbebexFacade;

    /**
     * Parent of every written file; exportFiles creates it, with any missing parents, before the
     * first write.
     */
    private File exportDirectory;

    /**
     * Loads the cart and its samples with their occurrences. A failing export is logged, its file
     * removed, and the others are still written.
     */
    public void exportFiles(ShoppingCartHeader cartHeader) {
        // The cart is looked up again by the header's UUID, so the samples used are the stored
        // ones, not any held by the header object.
        ShoppingCart cart = renbebexFacade.loadShoppingCart(cartHeader.getUuid(), null, DataShareOption.NONE);
        List<Sample> samples = new ArrayList<>();
        List<Occurrence> occurrences = new ArrayList<>();
        for (ShoppingCartSample cartSample : cart.getSamples()) {
            // Each sample is loaded in full to reach its occurrences; the samples list keeps cart
            // order, which becomes the column order of the matrix.
            Sample sample = renbebexFacade.loadSample(cartSample.getSampleUUID(), null, DataShareOption.NONE);
            samples.add(sample);
            occurrences.addAll(sample.getOccurrences());
        }
        OccurrenceMatrix matrix = createMatrix(samples);
        exportDirectory.mkdirs();
        // Matrix exports run before occurrence exports, and each one gets a separate file, so a
        // failing export does not stop the next.
        for (Export<OccurrenceMatrix> export : matrixExports) {
            write(cart, export, matrix);
        }
        for (Export<? super List<Occurrence>> export : occurrenceExports) {
            write(cart, export, occurrences);
        }
    }

    private <T> void write(ShoppingCartHeader cart, Export<T> export, T data) {
        if (!export.isShoppingCartExport()) {
            return;
        }
        // For cart UUID u and suffix "_matrix.xlsx" the file is u followed by "_matrix.xlsx"; an
        // existing file of that name is overwritten.
        File file = new File(exportDirectory, cart.getUuid() + export.getFileNameSuffix());
        try (OutputStream os = new FileOutputStream(file)) {
            export.export(data, os);
            LOGGER.info("Wrote {}", file);
        } catch (Exception e) {
            // Try-with-resources has already closed the stream when the catch runs, so the partly
            // written file can be deleted; failures opening the file land here too.
            LOGGER.error("Failure writing " + file, e);
            file.delete();
        }
    }

    /**
     * One column per sample in cart order, one row per taxon and layer in the order met.
     */
    private OccurrenceMatrix createMatrix(List<Sample> samples) {
        List<PlotHeader> plotHeaders = new ArrayList<>();
        // Keyed by the list [taxon, layer name]; the LinkedHashMap keeps rows in the order first
        // met across all samples, and an equal key from a later sample reuses the same RowHeader.
        Map<List<Object>, RowHeader> rowHeaders = new LinkedHashMap<>();
        Map<PlotHeader, Map<RowHeader, Occurrence>> cells = new HashMap<>();
        for (Sample sample : samples) {
            Map<String, TurbovegAttribute> attributes = new HashMap<>();
            // Attributes are indexed by name; with a repeated name the last one wins.
            sample.getTurbovegAttributes().forEach(attribute -> attributes.put(attribute.getName(), attribute));
            // The position code gets a prefix, e.g. a code of 4326 becomes "EPSG:4326".
            PlotHeader plotHeader = new PlotHeader(sample.getUuid(), sample.getSurvey().getTitle(), sample.getSurvey(),
                    "EPSG:" + sample.getPosition().getWktEpsg(), sample.getPosition().getWkt(), sample.getArea(),
                    sample.getDate(), attributes);
            plotHeaders.add(plotHeader);
            Map<RowHeader, Occurrence> column = new HashMap<>();
            for (Occurrence occurrence : sample.getOccurrences()) {
                // A missing layer gives a null name, so every occurrence of one taxon without a
                // layer falls into one row.
                String layer = occurrence.getLayer() == null ? null : occurrence.getLayer().getName();
                RowHeader rowHeader = rowHeaders.computeIfAbsent(Arrays.asList(occurrence.getTaxon(), layer),
                        key -> new RowHeader(occurrence.getTaxon(), occurrence.getLayer()));
                // If one sample has two occurrences with the same taxon and layer name, the later
                // one replaces the earlier one in this column.
                column.put(rowHeader, occurrence);
            }
            cells.put(plotHeader, column);
        }
        // All occurrence attributes are included; the row list is copied out of the map values in
        // first-met order.
        return new OccurrenceMatrix(EnumSet.allOf(OccurrenceAttribute.class), plotHeaders,
                new ArrayList<>(rowHeaders.values()), cells);
    }

    public void setRenbebexFacade(RenbebexFacade renbebexFacade) {
        this.renbebexFacade = renbebexFacade;
    }

    public void setExportDirectory(File exportDirectory) {
        this.exportDirectory = exportDirectory;
    }
}
