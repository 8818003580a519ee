/*
 * Lists map sets, fetches one by code, and finds distribution map URLs for a map set and taxon,
 * capped at maxResults.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.distmap.DistributionMapURL;
import de.ixrolix.botanik.renbebex.types.distmap.MapSet;

import java.util.List;

public interface DistributionMapModel {

    public List<MapSet> getMapSets();

    public MapSet getMapSet(String code);

    public List<DistributionMapURL> findDistributionMapURLs(String mapset, String taxon, int maxResults);
}
