/*
 * Base for typed configuration values that cache one setting from the shared Configuration and
 * re-read it via refreshValue each time that object notifies its observers. The constructors only
 * register the observer, so each subclass calls refreshValue itself once its own fields are set.
 */
package com.obbenor.perimeter.muxrat;

import com.obbenor.perimeter.util.PlatformFactory;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

public abstract class AbstractConfigValue implements Observer
{
  protected static final Logger LOG = PlatformFactory.getLogger();

  protected static final Configuration config = Configuration.getInstance();

  protected final String name;

  protected final String psName;

  protected final String label;

  protected AbstractConfigValue(String serverName, String name)
  {
    // A "*." prefix is stripped and scopes the key to the server: "*.connection.windowSize" with
    // server "alpha" is tried as "alpha.connection.windowSize", then "*.connection.windowSize".
    // Other keys get psName "" and are looked up exactly as given.
    if (name.startsWith("*.")) {
      name = name.substring(2);
      this.name = name;
      this.psName = serverName;
      label = "[" + psName + "." + name + "]";
    } else {
      this.name = name;
      psName = "";
      label = "[" + name + "]";
    }
    config.addObserver(this);
  }

  protected AbstractConfigValue(String name)
  {
    if (name.startsWith("*.")) {
      name = name.substring(2);
      this.name = name;
      // Without a "psName" entry this is "*", so only the "*." key is tried.
      psName = config.getProperty("psName", "*");
      label = "[" + psName + "." + name + "]";
    } else {
      this.name = name;
      psName = "";
      label = "[" + name + "]";
    }
    config.addObserver(this);
  }

  public void update(Observable cfg, Object o)
  {
    refreshValue();
  }

  abstract protected void refreshValue();
}
