/*
 * Implements Turboveg2Model without touching any file: both loadSamples methods and
 * getLocationCodes return null, and saveSamples and stopProcessingAndArchive do nothing.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.model.Turboveg2Model;
import de.ixrolix.botanik.renbebex.types.LoadSamplesResponse;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.User;

import java.io.File;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Turboveg2Mock implements Turboveg2Model
{

   @Override
   public List<Sample> loadSamples(File tvDir, Map<String, Set<String>> errors)
   {
      // The errors map is left as it was passed in.
      return null;
   }

   @Override
   public void saveSamples(List<Sample> samples, OutputStream file)
   {

   }

   @Override
   public List<String> getLocationCodes()
   {
      return null;
   }

   @Override
   public void stopProcessingAndArchive(File value, String originalFileName, User context)
   {

   }

   @Override
   public LoadSamplesResponse loadSamples(File file, String originalFileName)
   {
      return null;
   }
}
