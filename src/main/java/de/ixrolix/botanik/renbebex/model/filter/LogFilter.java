package de.ixrolix.botanik.renbebex.model.filter;

/**
 * Selects log messages for LogModel.findNewestLogMessages. No criteria are defined yet.
 */
public interface LogFilter {
}
