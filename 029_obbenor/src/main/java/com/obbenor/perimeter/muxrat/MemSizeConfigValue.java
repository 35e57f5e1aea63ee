/*
 * Byte-count configuration value, re-read on every configuration change and clamped to [min, max].
 * Text that is missing, unparsable or parses to zero gives the default.
 */
package com.obbenor.perimeter.muxrat;

public class MemSizeConfigValue extends AbstractConfigValue
{
  private long value;

  private final long def;

  private final long min;

  private final long max;

  public MemSizeConfigValue(String serverName, String name, long def, long min, long max)
  {
    super(serverName, name);
    this.def = def;
    this.min = min;
    this.max = max;
    refreshValue();
  }

  public MemSizeConfigValue(String name, long def, long min, long max)
  {
    super(name);
    this.def = def;
    this.min = min;
    this.max = max;
    refreshValue();
  }

  protected void refreshValue()
  {
    value = config.getMemSizeProperty(psName, name, def);
    // With ServerConfiguration's window limits, "16K" (16384) rises to 32768 and "32M" falls to
    // 16777216, each with a warning.
    if (value < min) {
      value = min;
      LOG.warn("Property setting " + label + " increased to minimum [" + min + "].");
    }
    if (value > max) {
      value = max;
      LOG.warn("Property setting " + label + " decreased to maximum [" + max + "].");
    }

    if (LOG.isDebugEnabled())
      LOG.debug("New value for " + label + " is: " + value);
  }

  public long value()
  {
    return value;
  }
}
