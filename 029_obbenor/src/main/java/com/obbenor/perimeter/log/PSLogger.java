/*
 * Extends the platform server log so that, when debug logging is on, each message is prefixed with
 * a marker naming the current thread and the values of that thread's context properties. Callers
 * add and remove per-thread context through setContext and removeContext, and write builds the
 * prefix from it with getContextMarker at write time.
 */
package com.obbenor.perimeter.log;

import com.obbenor.woodstock.util.frame.log.ServerLog;

import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class PSLogger extends ServerLog
{
  /**
   * Each thread gets its own Properties, so context set by one thread never shows up in another
   * thread's markers.
   */
  private ThreadLocal context = new ThreadLocal() {
    protected Object initialValue() {
      return new Properties();
    }
  };

  private ConcurrentHashMap bigNameThreads = new ConcurrentHashMap();

  private static final Object DUMMY = new Object();

  public void write(String level, String message, Throwable throwable)
  {
    // The marker is built only when logOn(LOG_DEBUG) is true; otherwise the message is written
    // unchanged.
    if (logOn(LOG_DEBUG))
      super.write(level, getContextMarker() + message, throwable);
    else
      super.write(level, message, throwable);
  }

  public void setContext(String key, String value)
  {
    getContext().setProperty(key, value);
  }

  public void removeContext(String key)
  {
    getContext().remove(key);
  }

  protected final Properties getContext()
  {
    return (Properties)this.context.get();
  }

  /**
   * Only values are printed, not keys: on thread main with context values 7 and abc, the marker is
   * "<main 7 abc> ".
   */
  protected String getContextMarker()
  {
    StringBuffer marker = new StringBuffer();
    String threadName = Thread.currentThread().getName();
    // Long thread names are printed once with their hash code, afterwards only the hash code is used
    if (threadName.length() > 30) {
      if (this.bigNameThreads.containsKey(threadName)) {
        threadName = String.valueOf(Thread.currentThread().hashCode());
      }
      else {
        this.bigNameThreads.put(threadName, DUMMY);
        threadName = threadName + "=" + String.valueOf(Thread.currentThread().hashCode());
      }
    }
    marker.append('<').append(threadName);
    Properties contextProperties = getContext();
    // Properties is a Hashtable, so values come out in table order, not in the order they were
    // set.
    Iterator iterator = contextProperties.values().iterator();
    while (iterator.hasNext()) {
      String value = (String)iterator.next();
      marker.append(' ').append(value);
    }
    marker.append("> ");
    return marker.toString();
  }

  public void loadProperties(Properties props, String name)
  {
    super.loadProperties(props, name);
  }
}
