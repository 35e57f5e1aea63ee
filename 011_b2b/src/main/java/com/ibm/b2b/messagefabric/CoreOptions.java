/*
 * Lists the core configuration options with a default value for each. Each option's full name
 * joins the shared prefix, the type core and its own name. A static lookup resolves a full name to
 * its option regardless of case.
 */
package com.ibm.b2b.messagefabric;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public enum CoreOptions implements ConfigurationOption {

  PUBLISH_SUBSCRIBE_PRODUCER_THREADS("publishSubscribeProducerThreads", 50),
  PUBLISH_SUBSCRIBE_PRODUCER_THREAD_TIMEOUT("publishSubscribeProducerThreadTimeout", new Long(60L));

  public static final String TYPE = "core";

  private static final ConcurrentMap<String, CoreOptions> options =
      new ConcurrentHashMap<String, CoreOptions>();

  private String stringRepresentation;
  private Object defaultValue;

  private CoreOptions(String stringRepresentation, Object defaultValue) {
    if (stringRepresentation == null) {
      throw new IllegalArgumentException("The stringRepresentation cannot be null");
    }
    // For PUBLISH_SUBSCRIBE_PRODUCER_THREADS this gives
    // messagefabric.core.publishSubscribeProducerThreads.
    this.stringRepresentation = PREFIX + SEPARATOR + TYPE + SEPARATOR + stringRepresentation;
    this.defaultValue = defaultValue;
  }

  @Override
  public String toString() {
    return this.stringRepresentation;
  }

  @Override
  public String getStringRepresentation() {
    return this.stringRepresentation;
  }

  @Override
  public Object getDefaultValue() {
    return this.defaultValue;
  }

  public static CoreOptions endPointOption(String stringRepresentation) {
    // The cache is filled on the first lookup; concurrent first callers may each fill it, which
    // only repeats the same puts. A name with no matching option returns null, and a null argument
    // throws from toUpperCase.
    if (options.isEmpty()) {
      for (CoreOptions option : values()) {
        options.put(option.getStringRepresentation().toUpperCase(), option);
      }
    }
    return options.get(stringRepresentation.toUpperCase());
  }

  @Override
  public Object valueOf(Object param) {
    // Returns the value unchanged, doing no conversion.
    return param;
  }
}
