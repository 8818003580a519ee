/*
 * Holds one fixed survey dump in memory, built in the constructor. getDump looks it up by survey
 * id alone and does not read the attribute; updateOccurrenceDump does nothing.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.model.DumpModel;
import de.ixrolix.botanik.renbebex.types.OccurrenceAttribute;
import de.ixrolix.botanik.renbebex.types.SurveyDump;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.torvovan.vaguedate.VagueDateFactory;

public class DumpModelMock implements DumpModel {

  private Map<Integer, SurveyDump> data = new HashMap<>();

  public DumpModelMock() {
    Collection<SurveyDump.DumpHeader> dumpHeaders = new HashSet<>();
    Collection<SurveyDump.DumpData> dumpData = new HashSet<>();
    // Each of the 300 samples has a fresh random UUID that ties its one header row to its one data
    // row, and all rows share the same date, geometry, species and cover values.
    for (int i = 0; i < 300; i++) {
      UUID sampleUUID = UUID.randomUUID();
      dumpHeaders.add(new SurveyDump.DumpHeader(sampleUUID.toString(),
          VagueDateFactory.create(1990), "POLYGON((...))",
          "POINT()", "20"));
      dumpData.add(new SurveyDump.DumpData(sampleUUID.toString(), "Abies alba", 274, "KR", 20f));
    }
    SurveyDump surveyDump = new SurveyDump(dumpHeaders, dumpData);
    // Only survey id 4999 has a dump; getDump returns null for any other id.
    data.put(4999, surveyDump);
  }

  @Override
  public void updateOccurrenceDump() {

  }

  @Override
  public SurveyDump getDump(int surveyId, OccurrenceAttribute attribute) {
    return data.get(surveyId);
  }

}
