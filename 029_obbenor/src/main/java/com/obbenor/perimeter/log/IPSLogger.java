/*
 * Declares the logging operations callers use: leveled messages, errors with a throwable,
 * exception logging, communication traces, a debug-enabled check and the log file name.
 */
package com.obbenor.perimeter.log;

public interface IPSLogger
{
  public void log(String message);

  public void debug(String message);

  public boolean isDebugEnabled();

  public void error(String message);

  public void warn(String message);

  public void info(String message);

  public void error(String message, Throwable throwable);

  public String getFilename();

  public void logException(Exception exception);

  public void logLevel(String message);

  public void logCommTrace(String message);
}
