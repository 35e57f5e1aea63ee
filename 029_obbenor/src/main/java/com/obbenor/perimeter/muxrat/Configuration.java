/*
 * Holds the process-wide settings as one Properties object in a singleton, and notifies observers,
 * such as AbstractConfigValue subclasses, after each replacement or set so they re-read their
 * values. Lookups can be scoped to a server name with a fallback to "*." keys. Typed getters turn
 * strings into ints or byte counts and fall back to a default when a value is missing or
 * unparsable.
 */
package com.obbenor.perimeter.muxrat;

import com.obbenor.perimeter.log.PSLogLevel;
import com.obbenor.perimeter.muxrat.message.ConfigMessage;
import com.obbenor.perimeter.util.PlatformFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Observable;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class Configuration extends Observable
{
  private static final Logger LOG = PlatformFactory.getLogger();

  private static final Configuration INSTANCE = new Configuration();

  /**
   * 1024, so meg is 1048576 and gig 1073741824; these scale the K, M and G units below.
   */
  private static final long kil = 1024L;

  private static final long meg = kil * kil;

  private static final long gig = kil * meg;

  private static final String kilosDelim = "K";

  private static final String megsDelim = "M";

  private static final String gigsDelim = "G";

  /**
   * The live store: newConfiguration installs the caller's object itself, and
   * getCurrentConfiguration and keySet hand it out directly, so edits made through them send no
   * notification.
   */
  private Properties data = new Properties();

  public static Configuration getInstance()
  {
    return INSTANCE;
  }

  private Configuration()
  {
  }

  public void newConfiguration(ConfigMessage msg)
  {
    newConfiguration(msg.getConfiguration());
  }

  public Properties getCurrentConfiguration()
  {
    return data;
  }

  public void newConfiguration(Properties props)
  {
    data = props;
    try {
      // The whole new configuration is rendered as text and logged at ALWAYS level; a failure here
      // is only logged and does not stop the notification.
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      data.store(os, null);
      LOG.log(PSLogLevel.ALWAYS, "New configuration activated: " + os.toString());
    }
    catch (IOException ioe) {
      LOG.error("Failed to output configuration.", ioe);
    }
    // setChanged must come first, because Observable.notifyObservers does nothing unless the
    // object is marked changed.
    setChanged();
    notifyObservers();
  }

  public ConfigMessage getMessage(String psName)
  {
    // Cloned so the added "psName" entry stays out of the live data; the one-argument
    // AbstractConfigValue constructor reads that key.
    Properties props = (Properties) data.clone();
    props.put("psName", psName);
    return new ConfigMessage(props);
  }

  public String getProperty(String key, String defaultValue)
  {
    return data.getProperty(key, defaultValue);
  }

  /**
   * Resolution order: with perimKey "alpha" and baseKey "x", try "alpha.x", then "*.x", then
   * defaultValue. An empty perimKey looks up "x" alone, and a null one goes straight to "*.x".
   */
  public String getProperty(String perimKey, String baseKey, String defaultValue)
  {
    String retVal = null;
    if ("".equals(perimKey))
      return data.getProperty(baseKey, defaultValue);
    if (perimKey != null) {
      retVal = data.getProperty(perimKey + "." + baseKey);
    }
    if (retVal == null) {
      retVal = data.getProperty("*." + baseKey, defaultValue);
    }
    return retVal;
  }

  public long getMemSizeProperty(String key, long defaultValue)
  {
    return convertMemSize(getProperty(key, null), defaultValue);
  }

  public long getMemSizeProperty(String perimKey, String baseKey, long defaultValue)
  {
    return convertMemSize(getProperty(perimKey, baseKey, null), defaultValue);
  }

  public int getIntProperty(String key, int defaultValue)
  {
    return convertInt(getProperty(key, null), defaultValue);
  }

  public int getIntProperty(String key, String baseKey, int defaultValue)
  {
    return convertInt(getProperty(key, baseKey, null), defaultValue);
  }

  public Set keySet()
  {
    return data.keySet();
  }

  public String setProperty(String key, String value)
  {
    String ret = (String) data.setProperty(key, value);
    setChanged();
    notifyObservers();
    return ret;
  }

  public String setIntProperty(String key, int value)
  {
    String ret = (String) data.setProperty(key, Integer.toString(value));
    setChanged();
    notifyObservers();
    return ret;
  }

  /**
   * Stores the size rounded up to whole kilobytes and returns the previous value in bytes, or -1
   * when there was none or it parsed to zero or failed to parse.
   */
  public long setMemSizeProperty(String key, long value)
  {
    long retVal = -1;
    String val = (String) data.setProperty(key, encodeMemSize(value));
    if (val != null) {
      retVal = convertMemSize(val, -1);
    }
    setChanged();
    notifyObservers();
    return retVal;
  }

  private String encodeMemSize(long value)
  {
    // Rounds up: 1500 gives (1500 + 1023) / 1024 = 2, so "2K"; 2048 also gives "2K".
    return (((value + (kil - 1)) / kil) + "K");
  }

  private int convertInt(String value, int defaultValue)
  {
    int retVal = defaultValue;
    try {
      if (value != null)
        retVal = Integer.parseInt(value);
    }
    catch (NumberFormatException nfe) {
      LOG.warn("Configuration.getIntProperty() - Cannot parse int property value [" + value + "]. Returning default: [" + defaultValue + "]");
    }
    return retVal;
  }

  /**
   * Because zero means failure, a configured "0K" also yields defaultValue, as do null and
   * unparsable text.
   */
  private long convertMemSize(String value, long defaultValue)
  {
    long result = 0; // failure state
    if (value != null) {
      try {
        result = parseMemSize(value);
      }
      catch (NumberFormatException nfe) {
        LOG.error("Cannot parse memory property value [" + value + "], using default.");
        result = 0; // failure state set again to be sure
      }
    }
    else {
      if (LOG.isDebugEnabled())
        LOG.debug("Cannot parse null memory property value, using default.");
    }

    if (result == 0) {
      result = defaultValue;
    }

    return result;
  }

  /**
   * Sums number-unit pairs such as "1G 512M", which gives 1073741824 + 536870912. Each unit may
   * appear only once. The unit is read up to the next space, so any later pair needs a space
   * before it: "1G512M" reads the unit as "G512M" and fails. Format errors return 0, but
   * non-numeric digits throw NumberFormatException.
   */
  public static long parseMemSize(String value) throws NumberFormatException
  {
    long result = 0; // failure state

    boolean gotKilos = false;
    boolean gotMegs = false;
    boolean gotGigs = false;

    StringTokenizer tokens = new StringTokenizer(value.trim(), "GMK", true);
    while (tokens.hasMoreTokens()) {
      int number = 0;
      String metric = null;
      try {
        // nextToken("GMK") returns the text before the next unit letter, and nextToken(" ")
        // returns from that letter to the next space; a bare "256" has no unit left and fails
        // here.
        number = Integer.parseInt(tokens.nextToken("GMK").trim());
        metric = tokens.nextToken(" ").trim();
      }
      catch (NoSuchElementException nsee) {
        LOG.error("Bad Memory Property format: Improper termination" + value);
        return 0;
      }

      if (kilosDelim.equals(metric)) {
        if (!gotKilos) {
          result += number * kil;
          gotKilos = true;
        }
        else {
          LOG.error("Bad Memory Property format: Kilos already read" + value);
          return 0;
        }
      }
      else if (megsDelim.equals(metric)) {
        if (!gotMegs) {
          result += number * meg;
          gotMegs = true;
        }
        else {
          LOG.error("Bad Memory Property format: Megs already read" + value);
          return 0;
        }
      }
      else if (gigsDelim.equals(metric)) {
        if (!gotGigs) {
          result += number * gig;
          gotGigs = true;
        }
        else {
          LOG.error("Bad Memory Property format: Gigs already read" + value);
          return 0;
        }
      }
      else {
        LOG.error("Bad Memory Property format: Metric [" + metric + "] not understood");
        return 0;
      }
    }

    return result;
  }
}
