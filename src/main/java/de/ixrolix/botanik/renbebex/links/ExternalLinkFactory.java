/*
 * Builds plain-HTTP links to a taxon's map page or information page on one external server,
 * appending the taxon's external key as a query parameter. A static map from each destination to
 * its host lets callers look up the server separately from building the link.
 */
package de.ixrolix.botanik.renbebex.links;

import de.ixrolix.botanik.renbebex.types.Taxon;

import java.util.EnumMap;
import java.util.Map;

/**
 * Methods to create links to external sites.
 */

public class ExternalLinkFactory {
	private static final String PROTOCOL = "http://";

	private static final String SERVER_FLORA_WEB = "www.floraweb.de";

	/**
	 * Filled once in the static block, where both destinations get the same host.
	 */
	private static final Map<Destination, String> server = new EnumMap<>(Destination.class);

	static {
		server.put(Destination.FLORAWEB_INFO, SERVER_FLORA_WEB);
		server.put(Destination.FLORAWEB_MAP, SERVER_FLORA_WEB);
	}

	public static String getServer(Destination destination) {
		return server.get(destination);
	}

	/**
	 * Links we support.
	 */
	public enum Destination {
		/**
		 * The FloraWeb map page of a taxon.
		 */
		FLORAWEB_MAP,
		/**
		 * The FloraWeb information page of a taxon.
		 */
		FLORAWEB_INFO
	}

	/**
	 * A null destination throws NullPointerException at the switch. The default branch is reached
	 * only by enum constants that have no case here.
	 */
	public static String createLink(Taxon taxon, Destination destination) {
		switch (destination){
			case FLORAWEB_MAP:
				return createFloraWebMap(taxon.getExternalKey());
			case FLORAWEB_INFO:
				return createFloraWebInfo(taxon.getExternalKey());
			default: return null;
		}
	}

	private static String createFloraWebMap(String externalKey) {
		return PROTOCOL + SERVER_FLORA_WEB + "/webkarten/karte.html?taxnr=" + externalKey;
	}

	private static String createFloraWebInfo(String externalKey) {
		return PROTOCOL + SERVER_FLORA_WEB + "/pflanzenarten/artenhome.xsql?suchnr=" + externalKey;
	}
}
