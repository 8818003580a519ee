/*
 * Creates a VagueDate from an imported VagueDateType by switching on its type code and parsing the
 * value string at fixed positions. Any code it does not handle gives null.
 */
package org.calrolin.importer.bde.mapper;

import org.mapstruct.ObjectFactory;
import org.torvovan.bde.model.VagueDateType;
import org.torvovan.vaguedate.VagueDate;

public class VagueDateFactory
{
   @ObjectFactory
   public VagueDate createVagueDate(VagueDateType source)
   {
      switch (source.getType())
      {
         case "D":
            return org.torvovan.vaguedate.VagueDateFactory.create(
                  source.getValue(), source.getValue(), source.getType());
         // Drops the first character and parses the rest as an end year.
         case "-Y":
            return org.torvovan.vaguedate.VagueDateFactory
                  .createTo(Integer
                        .valueOf(source.getValue().substring(1)));
         // Parses the first four characters as a start year.
         case "Y-":
            return org.torvovan.vaguedate.VagueDateFactory
                  .createFrom(Integer.valueOf(source.getValue().substring(0, 4)));

         case "Y":
            return org.torvovan.vaguedate.VagueDateFactory
                  .create(Integer.valueOf(source.getValue()));

         // The first four characters are the year and everything from index 5 is the month, so a
         // value shaped YYYY-MM gives year YYYY and month MM.
         case "O":
            return org.torvovan.vaguedate.VagueDateFactory
                  .createMonthInYear(
                        Integer.valueOf(source.getValue().substring(0, 4)),
                        Integer.valueOf(source.getValue().substring(5)));
         case "DD":
            return org.torvovan.vaguedate.VagueDateFactory.create(
                  source.getValue().substring(0, 10),
                  source.getValue().substring(14), source.getType());
         default:
            return null;
      }
   }
}
