package de.ixrolix.botanik.renbebex.importer;

import de.ixrolix.botanik.renbebex.types.importer.ImportFileReadResult;

import java.io.InputStream;

/**
 * Reads the samples of one import file format.
 */
public interface ImporterDao
{
	ImportFileReadResult readSamples(InputStream inputData);
}
