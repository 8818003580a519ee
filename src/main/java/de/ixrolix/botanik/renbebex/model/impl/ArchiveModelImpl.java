package de.ixrolix.botanik.renbebex.model.impl;

import de.ixrolix.botanik.renbebex.FileUtils;
import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.model.ArchiveModel;
import de.ixrolix.botanik.renbebex.types.Person;

import java.io.File;
import java.io.IOException;

import org.springframework.beans.factory.annotation.Value;

/**
 * Simple model to archive files.
 */

public class ArchiveModelImpl implements ArchiveModel {
	@Value("${lordarel.archiveDirectory}")
	private String archiveDirectory;

	/**
	 * The checked IOException becomes an unchecked RenbebexException with error UNKNOWN, and the
	 * cause is kept. Name collisions are left to FileUtils.copyToUniqueFile.
	 */
	@Override
	public File saveToArchive(File sourceFile, String targetFileName, Person person) {
		try {
			return FileUtils.copyToUniqueFile(sourceFile, archiveDirectory, person, targetFileName);
		} catch (IOException e) {
			throw new RenbebexException(RenbebexError.UNKNOWN, "Failure saveing file: " + sourceFile.getName() + " to " + archiveDirectory
					+ ", " + targetFileName, e);
		}
	}
}
