/*
 * Declares sample import and export. Samples are loaded from a directory while errors are gathered
 * in a string-keyed map of message sets, or loaded from an uploaded file under its original name.
 * Samples are also written to a stream, and an upload can be archived.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.LoadSamplesResponse;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.User;

import java.io.File;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface Turboveg2Model {

    public List<Sample> loadSamples(File tvDir, Map<String, Set<String>> errors);

    public LoadSamplesResponse loadSamples(File file, String originalFileName);

    public void saveSamples(List<Sample> samples, OutputStream file);

    public List<String> getLocationCodes();

    public void stopProcessingAndArchive(File value, String originalFileName, User context);
}
