package de.ixrolix.renbebex.model;

/**
 * Meta information for the snapshot process.
 */
public class MetaData {

	/**
	 * Public fields stay at their defaults (0 and null) until a caller sets them.
	 */
	public long creationTime;
	public String sessionId;

}
