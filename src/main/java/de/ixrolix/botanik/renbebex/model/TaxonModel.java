/*
 * Declares taxon lookups by id, by external key within a taxon list, or by taxon meaning id. It
 * also covers filtered paged search, synonyms, hierarchy navigation, species lists for a Position,
 * and a cache refresh.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.Position;
import de.ixrolix.botanik.renbebex.types.SpeciesListEntry;
import de.ixrolix.botanik.renbebex.types.TaxaFilter;
import de.ixrolix.botanik.renbebex.types.Taxon;

import java.util.List;
import java.util.Set;

public interface TaxonModel {

    public Taxon loadTaxon(int id);

    public int countTaxa(TaxaFilter filter);

    /**
     * Paged by startIndex and count; countTaxa takes the same TaxaFilter type.
     */
    public List<Taxon> findTaxa(TaxaFilter filter, int startIndex, int count);

    public List<Taxon> findAvailableMaps(Set<Integer> list);

    public Taxon loadPreferredTaxon(int taxonMeaningId);

    public Taxon loadByExternalKey(String externalKey, int taxonList);

    public List<SpeciesListEntry> getSpeciesList(Position position);

    public Set<Taxon> findSynonyms(int taxonMeaningId);

    public void refreshTaxaCache();

    public List<Taxon> findTaxonTrunk(int taxonMeaningId);

    public List<Taxon> findTaxonChildren(int id, boolean onlyDirectChildren, boolean preferedTaxon);

    public List<Taxon> findUsedPreferredTaxa(Set<Integer> list);

    public List<Taxon> findUsedTaxa(Set<Integer> surveyIds);
}
