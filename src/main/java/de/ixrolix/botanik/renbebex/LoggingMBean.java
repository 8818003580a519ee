package de.ixrolix.botanik.renbebex;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** JMX Operations with which the log level can be set and read. */
public class LoggingMBean {

  /** Set the Log level */
  public void setLogLevel(String loggerName, String level) {
    // getLogger creates the named logger if it does not exist yet.
    Logger logger = Logger.getLogger(loggerName);
    // For an unknown level name, toLevel returns DEBUG rather than failing.
    logger.setLevel(Level.toLevel(level));
  }

  /** Get the Log level */
  public String getLogLevel(String loggerName) {
    Logger logger = Logger.getLogger(loggerName);
    return logger.getEffectiveLevel().toString();
  }
}
