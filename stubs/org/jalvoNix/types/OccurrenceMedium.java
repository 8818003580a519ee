// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a medium
// of a occurrence.
package org.jalvoNix.types;

public class OccurrenceMedium extends MediumType {
}
