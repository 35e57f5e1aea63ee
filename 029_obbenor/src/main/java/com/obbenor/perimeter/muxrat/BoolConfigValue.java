/*
 * Boolean configuration value, re-read on every configuration change; an absent key yields the
 * constructor default.
 */
package com.obbenor.perimeter.muxrat;

public class BoolConfigValue extends AbstractConfigValue
{
  private boolean value;

  private boolean def;

  public BoolConfigValue(String name, boolean def)
  {
    super(name);
    this.def = def;
    refreshValue();
  }

  protected void refreshValue()
  {
    String sval = config.getProperty(psName, name, def + "");
    // Only "true" or "yes", in any case, give true; "1", "on" or a typo give false rather than the
    // default.
    value = "true".equalsIgnoreCase(sval) || "yes".equalsIgnoreCase(sval);
    if (LOG.isDebugEnabled())
      LOG.debug("New value for " + label + " is: " + value);
  }

  public boolean value()
  {
    return value;
  }
}
