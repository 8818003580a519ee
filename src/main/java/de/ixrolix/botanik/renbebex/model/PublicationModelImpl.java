/*
 * Loads publications from the injected SevenPackConnector and converts each into this
 * application's Publication type, keeping the converted list in the "sevenpackFind" cache.
 */
package de.ixrolix.botanik.renbebex.model;

import com.googlecode.ehcache.annotations.Cacheable;

import de.ixrolix.botanik.renbebex.types.Publication;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jalvoNix.exception.IndiciaException;
import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.sevenpack.SevenPackConnector;
import org.torvovan.sevenpack.SevenPackHelper;

public class PublicationModelImpl implements PublicationModel {

	private static final Logger LOGGER = Logger.getLogger(PublicationModelImpl.class);

	@Autowired
	private SevenPackConnector sevenPackConnector;


	@Override
	@Cacheable(cacheName = "sevenpackFind")
	public List<Publication> findPublications() {
		List<Publication> publications = new ArrayList<>();
		List<org.torvovan.sevenpack.types.Publication> sevenPackPublications = sevenPackConnector.findPublications();
		for (org.torvovan.sevenpack.types.Publication sevenPackPublication : sevenPackPublications) {
			// A publication whose conversion throws IndiciaException is logged and left out, so
			// one bad entry does not fail the whole call; the result can be shorter than the
			// source list, or empty.
			try {
				publications.add(SevenPackHelper.map(sevenPackPublication));
			} catch (IndiciaException e) {
				LOGGER.error("Skiping publication "+sevenPackPublication, e);
			}
		}
		return publications;
	}

}
