/*
 * Renders PDFs by filling ODT templates from the classpath with one data object through an
 * xdocreport Freemarker report, then converting the result via ODFDOM. createHerbaryPage picks one
 * of four herbary sheet templates by the layout position in the document type, createProposalPage
 * uses a fixed proposal template, and both delegate to makePdf. Failures are logged and show up as
 * a null return rather than an exception.
 */
package de.ixrolix.botanik.renbebex.model.impl;

import de.ixrolix.botanik.renbebex.model.PdfModel;
import de.ixrolix.botanik.renbebex.types.HerbaryDocType;
import de.ixrolix.botanik.renbebex.types.HerbarySheet;
import de.ixrolix.botanik.renbebex.types.ProposalSheet;

import fr.opensagres.xdocreport.converter.ConverterTypeTo;
import fr.opensagres.xdocreport.converter.ConverterTypeVia;
import fr.opensagres.xdocreport.converter.Options;
import fr.opensagres.xdocreport.core.XDocReportException;
import fr.opensagres.xdocreport.document.IXDocReport;
import fr.opensagres.xdocreport.document.images.FileImageProvider;
import fr.opensagres.xdocreport.document.registry.XDocReportRegistry;
import fr.opensagres.xdocreport.template.IContext;
import fr.opensagres.xdocreport.template.TemplateEngineKind;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Using https://github.com/opensagres/xdocreport to prowide pdfs.
 *
 */
public class PdfModelImpl implements PdfModel {

    private static final Logger LOGGER = Logger.getLogger(PdfModelImpl.class);
    /**
     * The leading slash makes getResourceAsStream resolve from the classpath root rather than from
     * this class's package.
     */
    private final String PATH = "/templates/odt/";

    public ByteArrayOutputStream createHerbaryPage(HerbaryDocType docType, HerbarySheet h) {

        String file = null;

        switch (docType) {
            case BOTTOM_LEFT:
                 file = "herbarysheet_bottomleft.odt";
                break;
            case BOTTOM_RIGHT:
                 file = "herbarysheet_bottomright.odt";
                break;
            case TOP_LEFT:
                 file = "herbarysheet_topleft.odt";
                break;
            case TOP_RIGHT:
                 file = "herbarysheet_topright.odt";
                break;
            default:
                // Any other value only logs an error before makePdf is called.
                LOGGER.error("Error producing herbarysheet, case missing");
        }
        return makePdf(h, file);
    }

    public ByteArrayOutputStream createProposalPage(ProposalSheet p) {


        return makePdf(p, "lordarel_proposal.odt");
    }

    private ByteArrayOutputStream makePdf(Object pojo, String file) {
        try (InputStream in = PdfModelImpl.class.getResourceAsStream(PATH + file)) {
            IXDocReport report = XDocReportRegistry.getRegistry().loadReport(in, TemplateEngineKind.Freemarker);
            IContext context = report.createContext();
            // Every template receives its data object under the name h, whether it is a herbary
            // sheet or a proposal.
            context.put("h", pojo);
            // logo.png is read relative to the process working directory, not from the classpath.
            context.put("logo", new FileImageProvider(new File("logo.png")));
            Options options = Options.getTo(ConverterTypeTo.PDF).via(ConverterTypeVia.ODFDOM);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole PDF is written into an in-memory buffer that the caller receives.
            report.convert(context, options, out);
            return out;
        } catch (IOException | XDocReportException e) {
            LOGGER.error("Error producing pdf", e);
        }
        // Reached only after an IOException or XDocReportException has been logged.
        return null;
    }
}
