// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a medium
// of a sample.
package org.jalvoNix.types;

public class SampleMedium extends MediumType {
}
