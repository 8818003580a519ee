/*
 * Stands in for the coverage model without doing any work. Every lookup and processing method
 * returns null, and every saving, deleting and min/max method does nothing, so callers get no
 * cover scales or samples back.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.model.CoverageModel;
import de.ixrolix.botanik.renbebex.types.CoverScale;
import de.ixrolix.botanik.renbebex.types.Sample;

import java.util.List;

public class CoverageModelMock implements CoverageModel {

  @Override
  public List<CoverScale> findAll() {
    return null;
  }

  @Override
  public CoverScale get(long id) {
    return null;
  }

  @Override
  public void saveOrUpdate(CoverScale coverScale) {
  }

  @Override
  public void delete(CoverScale scale) {
  }

  @Override
  public String getNextAvailableCode() {
    return null;
  }

  /**
   * Callers get null here, not the validSamples list they passed in.
   */
  @Override
  public List<Sample> process(List<Sample> validSamples, List<CoverScale> coverScales) {
    return null;
  }

  @Override
  public void setMinMaxValues(List<Sample> validSamples, CoverScale scale) {
  }

  @Override
  public CoverScale get(String string) {
    return null;
  }

}
