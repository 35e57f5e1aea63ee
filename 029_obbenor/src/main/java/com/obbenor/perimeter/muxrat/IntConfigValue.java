/*
 * Integer configuration value, re-read on every configuration change and clamped to [min, max].
 * Missing or unparsable text gives the default, which is clamped too.
 */
package com.obbenor.perimeter.muxrat;

public class IntConfigValue extends AbstractConfigValue
{
  private int value;

  private final int def;

  private final int min;

  private final int max;

  public IntConfigValue(String serverName, String name, int def, int min, int max)
  {
    super(serverName, name);
    this.def = def;
    this.min = min;
    this.max = max;
    refreshValue();
  }

  public IntConfigValue(String name, int def, int min, int max)
  {
    super(name);
    this.def = def;
    this.min = min;
    this.max = max;
    refreshValue();
  }

  protected void refreshValue()
  {
    value = config.getIntProperty(psName, name, def);
    // With a range of 25..95, a configured 10 becomes 25 and 120 becomes 95, each with a warning;
    // if min exceeds max, the result ends at max.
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

  public int value()
  {
    return value;
  }
}
