/*
 * Stores a source file under a target file name for a person and returns a File.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.Person;

import java.io.File;

public interface ArchiveModel {

    public File saveToArchive(File sourceFile, String targetFileName, Person person);
}
