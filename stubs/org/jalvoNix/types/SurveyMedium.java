// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a medium
// of a survey.
package org.jalvoNix.types;

public class SurveyMedium extends MediumType {
}
