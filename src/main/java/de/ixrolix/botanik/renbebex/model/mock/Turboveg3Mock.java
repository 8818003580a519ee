/*
 * Implements Turboveg3Model with a loadSamples that returns null for any file and reads nothing.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.model.Turboveg3Model;
import de.ixrolix.botanik.renbebex.types.Sample;

import java.io.File;
import java.util.List;

public class Turboveg3Mock implements Turboveg3Model
{

   @Override
   public List<Sample> loadSamples(File db)
   {
      return null;
   }

}
