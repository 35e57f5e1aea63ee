package com.ibm.b2b.messagefabric;

/**
 * A configuration option to be used by a component. Every configuration option represents a logical
 * name that can be mapped to a String representation. The String representation is the full name of
 * the option including the prefix of @PREFIX, the type of @TYPE and a string that represents the
 * option itself. They are combined as follows: @PREFIX + @SEPARATOR + @TYPE + @SEPARATOR + option.
 *
 */
public interface ConfigurationOption {

  /**
   * The full option name is PREFIX + SEPARATOR + type + SEPARATOR + option, for example
   * "messagefabric.core.x".
   */
  public static final String SEPARATOR = ".";

  public static final String PREFIX = "messagefabric";

  public String getStringRepresentation();

  public Object getDefaultValue();

  /**
   * Converts a raw configured value to the type this option expects.
   */
  public Object valueOf(Object param);

}
