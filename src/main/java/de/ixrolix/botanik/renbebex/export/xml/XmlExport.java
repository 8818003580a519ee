/*
 * Serializes occurrences with XStream as an XmlDump of one header per sample and one data row per
 * occurrence, written to the stream as UTF-8. A sample in which any occurrence lacks a coverage,
 * minimum or maximum is left out completely, and its survey is named in a single warning. The
 * export is offered for shopping carts only while the RS_CARTS feature is active.
 */
package de.ixrolix.botanik.renbebex.export.xml;

import com.thoughtworks.xstream.XStream;

import de.ixrolix.botanik.renbebex.export.Export;
import de.ixrolix.botanik.renbebex.types.DumpAttribute;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.SurveyDump;
import de.ixrolix.botanik.renbebex.types.TurbovegAttribute;
import de.ixrolix.botanik.renbebex.types.XmlDump;
import de.ixrolix.botanik.renbebex.util.SampleUtils;
import de.lordarel.configuration.Features;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exports an occurrence list to an xml file.
 */
public class XmlExport implements Export<Collection<Occurrence>>
{

    private static final Logger LOGGER = LoggerFactory.getLogger(XmlExport.class);

    @Override
    public void export(Collection<Occurrence> occurrences, OutputStream os) throws Exception
    {
        // Unlike the Turboveg export, occurrences are grouped without removing duplicates first.
        List<Sample> samples = SampleUtils.group(occurrences);
        List<SurveyDump.DumpHeader> headers = new ArrayList<>();
        List<SurveyDump.DumpData> data = new ArrayList<>();
        // NOTE
        // as it happenes, projects have samples with occurrences that
        // are missing coverage values
        Set<String> surveysMissingCoverages = new HashSet<>();

        for (Sample sample : samples) {
            // Skipping the whole sample keeps headers and data rows consistent; no data row points
            // to a missing header.
            if (missingCoverage(sample)) {
                surveysMissingCoverages
                        .add(sample.getSurvey().getId() + " " + sample.getSurvey().getTitle());
                continue;
            }
            // A sample without a cover scale gets an empty scale name rather than null.
            headers.add(new SurveyDump.DumpHeader(
                    sample.getUuid().toString(),
                    sample.getDate(),
                    sample.getPosition().getWkt(),
                    sample.getPosition().getPosCenterWkt(),
                    sample.getCoverScale() != null ? sample.getCoverScale().getScaleName() : "",
                    map(sample.getTurbovegAttributes())));

            for (Occurrence occurrence : sample.getOccurrences()) {
                // The taxon key loses a leading "GermanSL-" and is parsed as an int, e.g.
                // "GermanSL-12345" becomes 12345. A key that is not numeric after this throws
                // NumberFormatException and ends the export. The layer abbreviation is null when
                // there is no layer.
                data.add(new SurveyDump.DumpData(sample.getUuid().toString(), occurrence
                        .getTaxon()
                        .getName(), Integer.valueOf(occurrence.getTaxon().getExternalKey().replaceFirst("^GermanSL-", "")),
                        occurrence.getLayer() != null ? occurrence.getLayer().getAbbreviation() : null,
                        occurrence.getCoverage().getMean()));
            }
        }

        // One warning lists each affected survey as "id title", however many of its samples were
        // skipped.
        if (!surveysMissingCoverages.isEmpty()) {
            LOGGER.warn("Missing coverages within projects:" + surveysMissingCoverages);
        }
        XmlDump dump = new XmlDump(headers, data);
        XStream xstream = new XStream();
        String xml = xstream.toXML(dump);

        // Writes the whole document at once and leaves flushing and closing of os to the caller.
        os.write(xml.getBytes("utf-8"));

    }

    /**
     * Returns true at the first occurrence with no coverage or with a null min or max; a sample
     * with no occurrences counts as complete.
     */
    private boolean missingCoverage(Sample sample)
    {
        for (Occurrence occ : sample.getOccurrences()) {
            if (occ.getCoverage() == null
                    || occ.getCoverage().getMin() == null || occ.getCoverage().getMax() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the attribute order and stores each value through toString.
     */
    private List<DumpAttribute> map(List<TurbovegAttribute> turbovegAttributes)
    {
        List<DumpAttribute> attributes = new ArrayList<>();
        for (TurbovegAttribute tvAttribute : turbovegAttributes) {
            attributes.add(new DumpAttribute(tvAttribute.getName(), tvAttribute.getValue()
                    .toString()));
        }
        return attributes;
    }

    @Override
    public String getFileNameSuffix()
    {
        return "_samples.xml";
    }

    @Override
    public boolean isShoppingCartExport()
    {
        // Cart availability follows the RS_CARTS feature flag at call time instead of being fixed.
        return Features.RS_CARTS.isActive();
    }
}
