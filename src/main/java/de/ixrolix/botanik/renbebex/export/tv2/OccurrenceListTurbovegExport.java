/*
 * Writes occurrences as Turboveg 2 XML. Duplicate occurrences are dropped through a HashSet, the
 * rest are grouped into samples by SampleUtils.group, and the injected Turboveg2Model writes the
 * samples to the stream.
 */
package de.ixrolix.botanik.renbebex.export.tv2;

import de.ixrolix.botanik.renbebex.export.Export;
import de.ixrolix.botanik.renbebex.model.Turboveg2Model;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.util.SampleUtils;

import java.io.OutputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Exports an occurrence list to a turboveg-2 formated xml file.
 */
public class OccurrenceListTurbovegExport implements Export<Collection<Occurrence>>
{
    /**
     * Must be injected by Spring before export is called.
     */
    @Autowired
    private Turboveg2Model turboveg2Model;

    @Override
    public void export(Collection<Occurrence> elements, OutputStream os)
    {
        // The HashSet removes occurrences that are equal by equals and hashCode, so no duplicate
        // reaches a sample; the original iteration order is not kept.
        List<Sample> samples = SampleUtils.group(new HashSet<Occurrence>(elements));
        turboveg2Model.saveSamples(samples, os);
    }

    @Override
    public String getFileNameSuffix()
    {
        return "_tv2.xml";
    }

    @Override
    public boolean isShoppingCartExport()
    {
        return true;
    }

}
