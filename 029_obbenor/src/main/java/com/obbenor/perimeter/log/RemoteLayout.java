/*
 * A pattern layout that stamps each event with an ISO8601 time and prints COMMTRACE in place of
 * the level for loggers whose name ends in commtrace.
 */
package com.obbenor.perimeter.log;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class RemoteLayout extends PatternLayout
{
  private static final String NORMAL_CONVERSION_PATTERN = "[%d{ISO8601}] %p %m%n";
  private static final String CT_CONVERSION_PATTERN = "[%d{ISO8601}] COMMTRACE %m%n";

  public String format(LoggingEvent event)
  {
    String category = event.getLoggerName();
    // The pattern is set again on every call because one instance serves both kinds of logger.
    if (category.endsWith("commtrace")) {
      setConversionPattern("[%d{ISO8601}] COMMTRACE %m%n");
    } else {
      setConversionPattern("[%d{ISO8601}] %p %m%n");
    }
    return super.format(event);
  }
}
