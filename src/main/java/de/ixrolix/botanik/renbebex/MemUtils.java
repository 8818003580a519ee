package de.ixrolix.botanik.renbebex;

import org.slf4j.Logger;

/**
 * Convenience methods for watching the memory of the JVM.
 */
public class MemUtils {

  private static final long MEGABYTE = 1024L * 1024L;

  private MemUtils() {
    throw new IllegalAccessError("Utility class");
  }

  /**
   * Logs used, free, total and maximum heap memory in MB at INFO, e.g.
   * "Memory used: 120 MB, free: 136 MB, total: 256 MB, max: 1024 MB".
   */
  public static void logMemInfo(Logger logger) {
    Runtime runtime = Runtime.getRuntime();
    long free = runtime.freeMemory() / MEGABYTE;
    long total = runtime.totalMemory() / MEGABYTE;
    long max = runtime.maxMemory() / MEGABYTE;
    logger.info("Memory used: {} MB, free: {} MB, total: {} MB, max: {} MB", total - free, free, total, max);
  }
}
