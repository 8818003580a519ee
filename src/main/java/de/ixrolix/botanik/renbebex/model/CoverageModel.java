/*
 * Manages cover scales: lookup by numeric id or by string, save, delete and the next available
 * code, and applies chosen scales to samples through process and setMinMaxValues.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.CoverScale;
import de.ixrolix.botanik.renbebex.types.Sample;

import java.util.List;

public interface CoverageModel {

    public List<CoverScale> findAll();

    public CoverScale get(long id);

    public CoverScale get(String string);

    public void saveOrUpdate(CoverScale coverScale);

    public void delete(CoverScale scale);

    public String getNextAvailableCode();

    public List<Sample> process(List<Sample> validSamples, List<CoverScale> coverScales);

    public void setMinMaxValues(List<Sample> validSamples, CoverScale scale);
}
