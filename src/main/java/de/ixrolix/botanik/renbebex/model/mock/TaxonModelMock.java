/*
 * Searches, lookups and the species list scan the thirteen seeded taxa linearly and return the
 * first or all matches. countTaxa and findTaxonTrunk both go through findTaxa and its
 * start-and-count window. findUsedTaxa pulls every occurrence from the injected model and filters
 * by survey, and findUsedPreferredTaxa maps those taxa to preferred ones through
 * loadPreferredTaxon, so both need occurrenceModel set first. The class itself never changes the
 * list after construction; findTaxonChildren builds a list of its own.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import com.googlecode.ehcache.annotations.Cacheable;

import de.ixrolix.botanik.renbebex.model.OccurrenceModel;
import de.ixrolix.botanik.renbebex.model.TaxonModel;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.OccurrenceFilter;
import de.ixrolix.botanik.renbebex.types.Position;
import de.ixrolix.botanik.renbebex.types.SpeciesListEntry;
import de.ixrolix.botanik.renbebex.types.TaxaFilter;
import de.ixrolix.botanik.renbebex.types.Taxon;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * In-memory TaxonModel over a fixed list built in the constructor. The used taxa are read from
 * the occurrences of the profile's OccurrenceModel.
 */
public class TaxonModelMock implements TaxonModel
{
   private static final Logger LOGGER =
         Logger.getLogger(TaxonModelMock.class);

   /**
    * Filled once in the constructor; findAvailableMaps hands out this list itself.
    */
   private List<Taxon> taxa = new ArrayList<>();

   /**
    * The profile's model, whose occurrences findUsedTaxa reads.
    */
   @Autowired
   private OccurrenceModel occurrenceModel;

   private static TaxonModelMock instance = null;

   public static TaxonModelMock getInstance()
   {
      if (instance == null)
      {
         instance = new TaxonModelMock();
      }
      return instance;
   }

   public TaxonModelMock()
   {
      taxa.add(new Taxon("Equisetum variegatum", "Equisetum variegatum",
            "Schleich. ex Weber & D. Mor", "Planze", "2153", 12, 12, null));
      taxa.add(new Taxon("Hippochaete variegata", "Equisetum variegatum",
            "Schleich. ex Weber & D. Mor", "Planze", "22171", 12, 13, null));
      taxa.add(new Taxon("Urtica dioica", "Urtica dioica", "L.", "Spermatophyta",
            "GermanSL-9176", 9176, 9176, null));
      taxa.add(new Taxon("Calamagrostis epigejos", "Calamagrostis epigejos", "L.",
            "Pflanze", "10173", 10173, 10173, null));

      taxa.add(new Taxon("Phragmites australis", "Phragmites australis", "L.",
            "Pflanze", "10238", 10238, 10238, null));

      taxa.add(new Taxon("Betula pendula", "Betula pendula", "L.", "Pflanze", "9102",
            9102, 9102, null));

      taxa.add(new Taxon("Deschampsia flexuosa", "Deschampsia flexuosa", "L.",
            "Pflanze", "10317", 10317, 10317, null));

      taxa.add(new Taxon("Phalaris arundinacea", "Phalaris arundinacea", "L.",
            "Pflanze", "10189", 10189, 10189, null));

      taxa.add(new Taxon("Sambucus nigra", "Sambucus nigra", "L.", "Pflanze", "8016",
            8016, 8016, null));
      taxa.add(new Taxon("Alnus glutinosa", "Alnus glutinosa", "L.", "Pflanze",
            "9119", 9119, 9119, null));
      taxa.add(new Taxon("Quercus robur", "Quercus robur", "L.", "Pflanze", "9136",
            9136, 9136, null));
      taxa.add(new Taxon("Pinus sylvestris", "Pinus sylvestris", "L.", "Pflanze",
            "10845", 10845, 10845, null));

      taxa.add(new Taxon("Abies alba", "Abies alba", "Mil.", "Spermatophia", "1", 274,
            274, null));

   }

   @Override
   public Taxon loadTaxon(int id)
   {
      // Linear scan; null when no id matches.
      for (Taxon taxon : taxa)
      {
         if (taxon.getId() == id)
         {
            return taxon;
         }
      }
      return null;
   }


   @Override
   public int countTaxa(TaxaFilter filter)
   {

      // Start 0 and count 0 disable the window, so this is the size of the whole filtered list.
      return findTaxa(filter, 0, 0).size();
   }

   @Override
   public List<Taxon> findTaxa(TaxaFilter filter, int startIndex, int count)
   {

      List<Taxon> found = new ArrayList<>();
      // A null filter or an empty name returns all taxa.
      if (filter == null || StringUtils.isEmpty(filter.getName()))
      {
         found.addAll(taxa);
      }
      else
      {
         // Both tests are case-sensitive: a prefix test when isStartsWith is set, a substring test
         // otherwise.
         if (filter.isStartsWith())
         {
            for (Taxon taxon : taxa)
            {
               if (taxon.getName().startsWith(filter.getName()))
               {
                  found.add(taxon);
               }
            }
         }
         else
         {
            for (Taxon taxon : taxa)
            {
               if (taxon.getName().contains(filter.getName()))
               {
                  found.add(taxon);
               }
            }
         }
      }

      // A start past the end gives an empty list, and a start equal to the size gives an empty
      // sublist.
      if (startIndex > found.size())
      {
         return Collections.emptyList();
      }
      int endIndex = 0;

      // A count of 0 or less, or a window reaching the end, runs to the end: with 13 taxa, start
      // 10 and count 5 give 10 + 5 = 15, which is not below 13, so entries 10 to 12 are returned.
      if (count > 0 && startIndex + count < found.size())
      {
         endIndex = startIndex + count;

      }
      else
      {
         endIndex = found.size();
      }

      // A view of the local found list, not of taxa.
      return found.subList(startIndex, endIndex);
   }

   @Override
   public List<Taxon> findAvailableMaps(Set<Integer> surveyIds)
   {
      // All taxa for any survey ids, returned as the field itself.
      return taxa;
   }

   @Override
   public Taxon loadPreferredTaxon(int taxonMeaningId)
   {
      for (Taxon taxon : taxa)
      {
         // The first entry with that meaning id that is flagged preferred; null otherwise.
         if (taxon.getTaxonMeaningId() == taxonMeaningId && taxon.isPreferedTaxon())
         {
            return taxon;
         }
      }
      return null;
   }

   /**
    * taxonList is not used, and StringUtils.equals also matches a null key to a null external key.
    */
   @Cacheable(cacheName = "taxaCache")
   @Override
   public Taxon loadByExternalKey(String externalKey, int taxonList)
   {
      for (Taxon taxon : taxa)
      {
         if (StringUtils.equals(externalKey, taxon.getExternalKey()))
         {
            return taxon;
         }
      }
      return null;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * de.ixrolix.botanik.renbebex.model.TaxonModel#getSpeciesList(de.ixrolix.
    * botanik.renbebex.types.Position)
    */
   @Override
   public List<SpeciesListEntry> getSpeciesList(Position position)
   {
      // The position is only logged.
      LOGGER.info("getting species list for: " + position);

      List<SpeciesListEntry> speciesList = new ArrayList<>();
      for (Taxon taxon : taxa)
      {
         speciesList.add(new SpeciesListEntry(taxon,
               LocalDate.now(), false));
         // After the first taxon the size is odd, so each later taxon adds a second, flagged
         // entry: 13 taxa give 1 + 12 × 2 = 25 entries.
         if (speciesList.size() % 2 == 0)
         {
            speciesList.add(new SpeciesListEntry(taxon,
                  LocalDate.now(), true));
         }
      }
      return speciesList;
   }

   @Override
   public Set<Taxon> findSynonyms(int taxonMeaningId)
   {
      // Every taxon with that meaning id, preferred or not; an unknown id gives an empty set.
      Set<Taxon> synonyms = new HashSet<>();
      for (Taxon taxon : taxa)
      {
         if (taxon.getTaxonMeaningId() == taxonMeaningId)
         {
            synonyms.add(taxon);
         }
      }

      return synonyms;
   }

   @Override
   public void refreshTaxaCache()
   {
      // Noop for mock
   }

   @Override
   public List<Taxon> findTaxonTrunk(int taxonMeaningId)
   {
      // The first three entries of findTaxa's unfiltered list when the new filter holds no name;
      // taxonMeaningId is not used.
      return findTaxa(new TaxaFilter(), 0, 3);
   }

   @Override
   public List<Taxon> findTaxonChildren(int id, boolean onlyDirectChildren,
         boolean preferedTaxon)
   {
      // Shadows the field: four fresh placeholders, whatever the arguments.
      List<Taxon> taxa = new ArrayList<>();
      taxa.add(new Taxon("Taxon1", "Taxon1", "", "", "", 1, 1, null));
      taxa.add(new Taxon("Taxon2", "Taxon2", "", "", "", 1, 1, null));
      taxa.add(new Taxon("Taxon3", "Taxon3", "", "", "", 1, 1, null));
      taxa.add(new Taxon("Taxon4", "Taxon4", "", "", "", 1, 1, null));
      return taxa;
   }

   /**
    * loadPreferredTaxon gives null for a used taxon without a preferred entry, so the list can
    * hold a single null.
    */
   @Override
   public List<Taxon> findUsedPreferredTaxa(Set<Integer> surveyIds)
   {
      // The preferred taxon of each used taxon, each once.
      return findUsedTaxa(surveyIds).stream()
            .map(taxon -> loadPreferredTaxon(taxon.getTaxonMeaningId())).distinct()
            .collect(Collectors.toList());
   }

   /**
    * Fetches every occurrence from offset 0, with Integer.MAX_VALUE as count and
    * DataShareOption.NONE, then filters in memory.
    */
   @Override
   public List<Taxon> findUsedTaxa(Set<Integer> surveyIds)
   {
      // The distinct taxa of the occurrence model's occurrences in those surveys. An empty set
      // narrows nothing.
      return occurrenceModel.findOccurrences(new OccurrenceFilter(), 0, Integer.MAX_VALUE, null,
            null, null, null, DataShareOption.NONE).stream()
            .filter(occurrence -> surveyIds.isEmpty()
                  || surveyIds.contains(occurrence.getSample().getSurvey().getId()))
            .map(Occurrence::getTaxon).distinct().collect(Collectors.toList());
   }
}
