/*
 * Adds an ALWAYS level to log4j and converts names and integers into levels, checking for ALWAYS
 * before falling back to the standard log4j lookup.
 */
package com.obbenor.perimeter.log;

import org.apache.log4j.Level;

public class PSLogLevel extends Level
{
  /**
   * log4j orders levels by this integer, so ALWAYS ranks above FATAL and just below OFF.
   */
  public static final int ALWAYS_INT = 2147483646;
  public static final String ALWAYS_STRING = "ALWAYS";
  public static final PSLogLevel ALWAYS = new PSLogLevel(ALWAYS_INT, "ALWAYS", 6);

  protected PSLogLevel(int level, String levelName, int syslogEquivalent)
  {
    super(level, levelName, syslogEquivalent);
  }

  /**
   * Null or unknown names resolve to ALWAYS rather than to DEBUG.
   */
  public static Level toLevel(String levelName)
  {
    return toLevel(levelName, ALWAYS);
  }

  public static Level toLevel(String levelName, Level defaultLevel)
  {
    if (levelName == null) {
      return defaultLevel;
    }
    String upperName = levelName.toUpperCase();
    if (upperName.equals("ALWAYS")) {
      return ALWAYS;
    }
    return Level.toLevel(upperName, defaultLevel);
  }

  public static Level toLevel(int level)
    throws IllegalArgumentException
  {
    if (level == ALWAYS_INT) {
      return ALWAYS;
    }
    return Level.toLevel(level);
  }
}
