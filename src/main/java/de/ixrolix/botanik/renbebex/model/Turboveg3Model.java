/*
 * Declares one operation: reading the samples held in a database file.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.Sample;

import java.io.File;
import java.util.List;

public interface Turboveg3Model {

    public List<Sample> loadSamples(File db);
}
