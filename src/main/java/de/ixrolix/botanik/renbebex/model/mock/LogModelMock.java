/*
 * Keeps the latest log messages in memory and pages through them. log copies each message under
 * the next id, writes the copy to log4j and queues it. findNewestLogMessages pages over the queue.
 * Both methods are synchronized on the instance.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.model.LogModel;
import de.ixrolix.botanik.renbebex.model.filter.LogFilter;
import de.ixrolix.botanik.renbebex.types.LogMessage;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.queue.CircularFifoQueue;
import org.apache.log4j.Logger;
import org.calrolin.commons.pagination.Page;
import org.calrolin.commons.pagination.PageRequest;
import org.calrolin.commons.pagination.impl.PageImpl;

public class LogModelMock implements LogModel {

  private static LogModel instance = null;

  private final static Logger LOGGER = Logger.getLogger(LogModel.class);

  /**
   * With a capacity of 20, adding a 21st message drops the oldest one.
   */
  private CircularFifoQueue<LogMessage> logMessages = new CircularFifoQueue<>(20);

  /**
   * Ids start at 0 and keep counting even after older messages are dropped from the queue.
   */
  int idCount = 0;

  @Override
  public synchronized LogMessage log(LogMessage logMessage) {
    LogMessage clone =
        new LogMessage(idCount++, logMessage.getTimestamp(), logMessage.getStatus(),
         logMessage.getEvent(), logMessage.getEntityId(), logMessage.getCause());
    LOGGER.info(clone);
    logMessages.add(clone);
    return clone;
  }

  @Override
  public synchronized Page<LogMessage> findNewestLogMessages(LogFilter filter, PageRequest pageRequest) {
    // Pages are 1-based: page 2 with size 10 skips 10 messages and keeps up to 10, in insertion
    // order from oldest. The filter is not read.
    List<LogMessage> data = logMessages.stream().skip(((pageRequest.getPage() - 1)*pageRequest.getPageSize())).limit(pageRequest.getPageSize())
        .collect(Collectors.toList());

    return new PageImpl<LogMessage>(data,
        pageRequest,
        logMessages.size());
  }

  public static LogModel getInstance() {
    if (instance == null) {
      instance = new LogModelMock();
    }
    return instance;
  }

}
