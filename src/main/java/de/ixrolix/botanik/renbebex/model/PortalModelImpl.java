/*
 * Turns websites fetched through the injected IndiciaApi into Portal objects. Both lookups convert
 * the caller's DataShareOption with MappingHelper.map2SharingOption and share map2Portal for the
 * conversion. Single lookups go through the "portalCache" cache and turn HTTP failures into a
 * not-found error.
 */
package de.ixrolix.botanik.renbebex.model;

import com.googlecode.ehcache.annotations.Cacheable;

import de.ixrolix.botanik.renbebex.error.RenbebexEntityNotFoundException;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Portal;

import java.util.List;
import java.util.stream.Collectors;

import org.jalvoNix.Filter;
import org.jalvoNix.IndiciaApi;
import org.jalvoNix.exception.IndiciaHttpException;
import org.jalvoNix.types.Website;
import org.springframework.beans.factory.annotation.Autowired;

public class PortalModelImpl implements PortalModel {

	@Autowired
	private IndiciaApi indiciaApi;


	@Override
	public List<Portal> findPortals(final DataShareOption dataShareOption) {
		// A fresh, empty Filter is passed, so the sharing option is the only restriction this
		// method adds.
		List<Website> websites = indiciaApi.findWebsites(new Filter(), MappingHelper.map2SharingOption(dataShareOption));
		return websites.stream().map(website -> map2Portal(website)).collect(Collectors.toList());
	}


	/**
	 * Copies the common base data through MappingHelper, then the title and URL; no other Website
	 * fields are carried over.
	 */
	protected Portal map2Portal(final Website website) {
		Portal portal = new Portal();
		MappingHelper.setRenbeBexBaseData(portal, website);
		portal.setTitle(website.getTitle());
		portal.setUrl(website.getUrl());
		return portal;
	}


	@Override
	@Cacheable(cacheName = "portalCache")
	public Portal getPortal(final int portalId, final DataShareOption dataShareOption) {
		try {
			Website website = indiciaApi.getWebsite(portalId, MappingHelper.map2SharingOption(dataShareOption));
			return map2Portal(website);
		} catch (IndiciaHttpException e) {
			throw new RenbebexEntityNotFoundException(portalId, Portal.class, e);
		}
	}

}
