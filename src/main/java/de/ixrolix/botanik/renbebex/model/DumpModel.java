/*
 * Gives a survey dump for one occurrence attribute, and refreshes the occurrence dump.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.OccurrenceAttribute;
import de.ixrolix.botanik.renbebex.types.SurveyDump;

public interface DumpModel {

    public SurveyDump getDump(int surveyId, OccurrenceAttribute attribute);

    public void updateOccurrenceDump();
}
