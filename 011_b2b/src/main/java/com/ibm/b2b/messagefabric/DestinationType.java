/*
 * Names the two destination kinds, each with a short string form. A case-insensitive lookup over a
 * lazily filled cache resolves that string back to its constant.
 */
package com.ibm.b2b.messagefabric;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public enum DestinationType {
  POINT_TO_POINT("pointToPoint"),
  PUBLISH_SUBSCRIBE("publishSubscribe");

  private String stringRepresentation;

  private static final ConcurrentMap<String, DestinationType> options =
      new ConcurrentHashMap<String, DestinationType>();

  private DestinationType(String stringRepresentation) {
    this.stringRepresentation = stringRepresentation;
  }

  public String getStringRepresentation() {
    return stringRepresentation;
  }

  @Override
  public String toString() {
    return getStringRepresentation();
  }

  public static DestinationType destinationType(String stringRepresentation) {
    if (options.isEmpty()) {
      for (DestinationType option : values()) {
        options.put(option.getStringRepresentation().toUpperCase(), option);
      }
    }
    // For example, publishsubscribe and PUBLISHSUBSCRIBE both map to PUBLISH_SUBSCRIBE; an unknown
    // string gives null.
    return options.get(stringRepresentation.toUpperCase());
  }
}
