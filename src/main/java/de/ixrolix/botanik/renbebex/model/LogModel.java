/*
 * Stores log messages and returns the newest of them a page at a time, narrowed by a LogFilter.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.model.filter.LogFilter;
import de.ixrolix.botanik.renbebex.types.LogMessage;

import org.calrolin.commons.pagination.Page;
import org.calrolin.commons.pagination.PageRequest;

public interface LogModel {

    public LogMessage log(LogMessage logMessage);

    public Page<LogMessage> findNewestLogMessages(LogFilter filter, PageRequest pageRequest);
}
