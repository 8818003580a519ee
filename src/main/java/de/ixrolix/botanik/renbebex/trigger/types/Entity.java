package de.ixrolix.botanik.renbebex.trigger.types;

/**
 * Kind of entity an {@link UpdateJob} refers to.
 */
public enum Entity {
	SAMPLE, SURVEY
}
