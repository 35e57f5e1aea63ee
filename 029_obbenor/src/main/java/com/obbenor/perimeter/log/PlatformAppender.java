/*
 * A log4j appender that formats each event with its layout and passes the text to a platform
 * Logger, picking the platform method from the event's level. The target logger is either set
 * directly through setLogger or looked up by name in activateOptions, falling back to the default
 * platform logger.
 */
package com.obbenor.perimeter.log;

import com.obbenor.woodstock.util.frame.log.GISLayout;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

public class PlatformAppender extends AppenderSkeleton
{
  private String loggerName;
  private Logger logger;

  public PlatformAppender()
  {
    // A layout is needed even though requiresLayout returns false, because append formats every
    // event through getLayout.
    this.layout = new GISLayout();
  }

  protected void append(LoggingEvent event)
  {
    String formattedEvent = getLayout().format(event);

    Level level = event.getLevel();
    String category = event.getLoggerName();
    // This check runs before the plain INFO branch, so INFO events from loggers whose name ends in
    // commtrace go to the comm trace log instead of the info log.
    if ((category.endsWith("commtrace")) && (level == Level.INFO)) {
      getLogger().logCommTrace(formattedEvent);
    } else if (level.equals(Level.DEBUG)) {
      getLogger().logDebug(formattedEvent);
    } else if (level.equals(Level.WARN)) {
      getLogger().logWarn(formattedEvent);
    } else if (level.equals(Level.INFO)) {
      getLogger().logInfo(formattedEvent);
    } else if (level.equals(Level.FATAL)) {
      getLogger().logCritical(formattedEvent);
    } else if (level.equals(Level.ERROR)) {
      // An ERROR event that carries a throwable is routed to logException so the throwable is
      // passed along with the text.
      if (event.getThrowableInformation() == null) {
        getLogger().logError(formattedEvent);
      } else {
        getLogger().logException(formattedEvent, event.getThrowableInformation().getThrowable());
      }
    } else {
      // Any other level, such as TRACE or PSLogLevel.ALWAYS, goes to the generic log method.
      getLogger().log(formattedEvent);
    }
  }

  public boolean requiresLayout()
  {
    return false;
  }

  public void close()
  {
  }

  public void activateOptions()
  {
    // Replaces any logger given earlier through setLogger, so activating after setLogger swaps
    // that logger for the one found by name.
    this.logger = LogService.getLogger(getLoggerName());

    if (this.logger == null)
    {
      System.err.println("Couldn't load logger: " + getLoggerName());

      this.logger = LogService.defaultLogger();
    }
  }

  public void setLoggerName(String loggerName)
  {
    this.loggerName = loggerName;
  }

  public String getLoggerName()
  {
    return this.loggerName;
  }

  public void setLogger(Logger logger)
  {
    this.logger = logger;
  }

  public Logger getLogger()
  {
    return this.logger;
  }
}
