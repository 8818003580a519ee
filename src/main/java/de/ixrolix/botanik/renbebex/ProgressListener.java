package de.ixrolix.botanik.renbebex;

/**
 * Receives the progress of a long running operation that works in chunks, such as
 * {@code OccurrenceModel.findOccurrencesChunkWise}.
 */
public interface ProgressListener {

}
