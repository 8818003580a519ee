/*
 * Serves distribution-map data. Map sets are code-to-name pairs read from the "mapsets" resource
 * bundle. Map image URLs are built from a configured base URL, a map set code, and taxa supplied
 * by the injected taxon model. findDistributionMapURLs walks the taxa that have maps, keeps those
 * whose name contains the filter text ignoring case, and stops once maxResults entries are
 * collected.
 */
package de.ixrolix.botanik.renbebex.model.impl;

import de.ixrolix.botanik.renbebex.model.DistributionMapModel;
import de.ixrolix.botanik.renbebex.model.TaxonModel;
import de.ixrolix.botanik.renbebex.types.Taxon;
import de.ixrolix.botanik.renbebex.types.distmap.DistributionMapURL;
import de.ixrolix.botanik.renbebex.types.distmap.MapSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

/**
 * Model for distribution maps.
 */
public class DistributionMapModelImpl implements DistributionMapModel {

	private static final Logger LOGGER = Logger.getLogger(DistributionMapModelImpl.class);
	@Autowired
	@Qualifier("taxonModel")
	private TaxonModel taxonModel;

	@Value("${maps.url}")
	private String mapsBaseURL;

	/**
	 * Map set codes and their names, loaded from the "mapsets" resource
	 * bundle.
	 */
	private static final ResourceBundle MAPSETS_BUNDLE = ResourceBundle.getBundle("mapsets");

	@Override
	public List<MapSet> getMapSets() {
		// A new list is built on every call, in the order of the bundle's keySet, which
		// ResourceBundle does not define.
		List<MapSet> mapSets = new ArrayList<>();
		for (String key : MAPSETS_BUNDLE.keySet()) {
			mapSets.add(new MapSet(key, MAPSETS_BUNDLE.getString(key)));
		}
		return mapSets;
	}

	@Override
	public MapSet getMapSet(String code) {
		// Returns null both when the code is missing from the bundle, in which case the exception
		// is logged, and when the stored name is blank.
		MapSet mapSet = null;
		try {
			String name = MAPSETS_BUNDLE.getString(code);
			if (StringUtils.isNotBlank(name)) {
				mapSet = new MapSet(code, name);
			}
		} catch (MissingResourceException e) {
			LOGGER.error("Can't find descritpion for mapset " + code, e);
		}
		return mapSet;
	}

	@Override
	public List<DistributionMapURL> findDistributionMapURLs(String mapset, String taxon, int maxResults) {

		// maxResults is also the initial capacity, so a negative value makes ArrayList throw
		// IllegalArgumentException.
		List<DistributionMapURL> distributionMapURLs = new ArrayList<>(maxResults);
		List<Taxon> availableMaps = taxonModel.findAvailableMaps(Collections.emptySet());

		// The size is checked before each next(), so at most maxResults URLs are added; with
		// maxResults 0 the list stays empty.
		for (Iterator<Taxon> availableMapsIterator = availableMaps.iterator(); availableMapsIterator.hasNext()
				&& distributionMapURLs.size() < maxResults;) {
			Taxon currentTaxon = availableMapsIterator.next();

			// A blank filter accepts every taxon; otherwise, for example, filter "ACER" matches
			// the name "Acer campestre".
			if (!StringUtils.isBlank(taxon) && (!currentTaxon.getName().toLowerCase().contains(taxon.toLowerCase()))) {
				continue;
			}

			distributionMapURLs.add(new DistributionMapURL(currentTaxon.getName(), createThumbnailURL(currentTaxon, mapset),
					createMapURL(currentTaxon, mapset)));
		}
		return distributionMapURLs;
	}

	private String createThumbnailURL(Taxon taxon, String mapset) {
		return mapsBaseURL + "/" + mapset + "/" + taxon.getGroup().substring(0, 1) + "/thumbs/thumb_" + taxon.getPreferedName() + ".png";
	}

	private String createMapURL(Taxon taxon, String mapset) {
		// Same path as the thumbnail, without the thumbs segment and the thumb_ prefix.
		return mapsBaseURL + "/" + mapset + "/" + taxon.getGroup().substring(0, 1) + "/" + taxon.getPreferedName() + ".png";
	}

	public void setTaxonModel(TaxonModel taxonModel) {
		this.taxonModel = taxonModel;
	}

	public void setMapsBaseURL(String mapsBaseURL) {
		this.mapsBaseURL = mapsBaseURL;
	}

}
