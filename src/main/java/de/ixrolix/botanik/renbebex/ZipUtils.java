package de.ixrolix.botanik.renbebex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Convenience methods to unzip files.
 */
public class ZipUtils {
  private static final Logger LOGGER = LoggerFactory.getLogger(ZipUtils.class);

  private ZipUtils() {
    throw new IllegalAccessError("Utility class");
  }

  /**
   * Expand the file to the given folder path.
   *
   * @param zipFile the compressed file
   * @param folder the target folder
   */
  public static void unzip(File zipFile, File folder) {
    // Entries are copied in chunks of at most 1024 bytes.
    byte[] buffer = new byte[1024];
    try {
      if (!folder.exists()) {
        // mkdir creates only the last path element, so the parent of folder must already exist.
        folder.mkdir();
      }
      // get the zip file content
      try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
        // iterate over the zip entries
        for (ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {
          String fileName = ze.getName();
          // Entry names come from the archive and may contain ".." or absolute parts, which the
          // check below catches.
          File newFile = new File(folder.getPath() + File.separator + fileName);
          // skip entries that would be written outside of the target folder
          if (!newFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            // Only the offending entry is skipped; extraction of the remaining entries continues.
            LOGGER.warn("Skipping zip entry {} outside of the target folder", fileName);
            continue;
          }
          // create all non exists folders
          // else you will hit FileNotFoundException for compressed folder
          new File(newFile.getParent()).mkdirs();
          // a directory entry is created as a folder, not written as a file
          if (ze.isDirectory()) {
            newFile.mkdirs();
            continue;
          }
          // An existing file with the same name is overwritten.
          try (FileOutputStream fos = new FileOutputStream(newFile)) {
            int len;
            // read returns -1 at the end of the current entry, so this copies exactly one entry.
            while ((len = zis.read(buffer)) > 0) {
              fos.write(buffer, 0, len);
            }
          }
        }
        zis.closeEntry();
      }
    } catch (IOException ex) {
      // Failures are logged, not rethrown. The caller cannot tell a complete extraction from a
      // partial one.
      LOGGER.error("Failure unziping file {}", zipFile, ex);
    }
  }

  /**
   * True only if the file opens as a zip stream with at least one entry.
   */
  public static boolean isZip(File file) {
    try (FileInputStream fis = new FileInputStream(file)) {
      try (ZipInputStream zis = new ZipInputStream(fis)) {
        // An empty archive yields a null entry, which throws and is caught, so it counts as not a
        // zip.
        zis.getNextEntry().getName();
      }
      return true;
    } catch (Exception ex) {
      return false;
    }
  }

}
