/*
 * Builds a temporary zip the way archive tools do, with a folder entry before the file inside it.
 * The test unzips it through ZipUtils.unzip into a fresh temporary folder and reads the file back.
 */
package de.ixrolix.botanik.renbebex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Unzipping an archive as zip tools write it, a folder's entry before the entries in it.
 */
public class ZipUtilsTest {

   @Test
   public void folderEntryBecomesAFolderWithItsFiles() throws Exception {
      File zip = File.createTempFile("plots", ".zip");
      try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
         // A name ending in a slash makes this a folder entry with no data.
         out.putNextEntry(new ZipEntry("plots/"));
         out.closeEntry();
         out.putNextEntry(new ZipEntry("plots/plots.xml"));
         out.write("<plots/>".getBytes(StandardCharsets.UTF_8));
         out.closeEntry();
      }
      File folder = Files.createTempDirectory("unzipped").toFile();
      ZipUtils.unzip(zip, folder);
      // The file must land at its archive path below the target folder, with its bytes unchanged.
      assertEquals("<plots/>", new String(Files.readAllBytes(new File(folder, "plots/plots.xml").toPath()),
            StandardCharsets.UTF_8));
   }
}
