package de.ixrolix.botanik.renbebex;

import de.ixrolix.botanik.renbebex.types.Person;

import java.io.File;
import java.io.IOException;

/**
 * Convenience methods for dealing with files.
 */
public class FileUtils {
  /**
   * Throwing here also stops instantiation through reflection, not only through normal calls.
   */
  private FileUtils() {
    throw new IllegalAccessError("Utility class");
  }

  /**
   * Copies the file {@code sourceFile} to {@code targetBaseDirectory/person.email-person.id/<current millis>_targetFileName}.
   * @param sourceFile the file that should be copied.
   * @return the copied file
   */
  public static File copyToUniqueFile(File sourceFile, String targetBaseDirectory, Person user, String targetFileName) throws IOException {
    // This creates a user specific folder
    File targetDirectory = new File(targetBaseDirectory + "/" + user.getEmail() + "-" + user.getId());
    // create the directory, if it does not exist
    targetDirectory.mkdir();
    // For example, "plots.csv" copied at millis 1700000000000 becomes "1700000000000_plots.csv" in
    // the per-user folder. A name containing ".." or separators can resolve elsewhere, which the
    // next check rejects.
    File targetFile = new File(targetDirectory.getPath(), System.currentTimeMillis() + "_" + targetFileName);
    // the file must be placed directly inside the user specific folder
    if (!targetFile.getCanonicalPath().startsWith(targetDirectory.getCanonicalPath() + File.separator)) {
      // The appended separator also rejects the folder itself and siblings sharing its prefix,
      // such as "a-1" versus "a-12". Nothing has been copied yet.
      throw new IOException("Target file name " + targetFileName + " leads outside of " + targetDirectory.getPath());
    }
    // copy the data
    org.apache.commons.io.FileUtils.copyFile(sourceFile, targetFile);
    return targetFile;
  }
}
