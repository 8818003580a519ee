/*
 * Logs at error level each exception that escapes an asynchronous method call given to this
 * handler, naming the failing method and its arguments joined with commas.
 */
package de.ixrolix.botanik.renbebex;

import java.lang.reflect.Method;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.interceptor.AsyncUncaughtExceptionHandler;

/**
 * Handler to log uncaught exceptions of asynchronous method-calls.
 */
public class LoggingAsyncExceptionHandler implements AsyncUncaughtExceptionHandler {
  private static final Logger LOGGER = LoggerFactory.getLogger(LoggingAsyncExceptionHandler.class);

  @Override
  public void handleUncaughtException(Throwable ex, Method method, Object... params) {
    // Passing ex after the values for both placeholders makes SLF4J log it as the throwable, stack
    // trace included.
    LOGGER.error("Failure executing method {} with paramters: {}", method.toString(), StringUtils.join(params, ", "), ex);
  }
}
