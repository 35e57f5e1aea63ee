package com.ibm.b2b.messagefabric.endpoints.wxs;

import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationBuilder;

/**
 * Holds the property keys for the extreme Scale configuration type, all built from one shared
 * prefix.
 */
public class ExtremeScaleConfigurationConstants {

    /**
     * Enum used to represent extreme Scale configuration type.
     */
    public static enum ExtremeScaleConfigurationType implements MessageFabricConfigurationBuilder.ConfigurationType {
        /**
         * The name of this constant feeds CONFIGURATION_PREFIX, so it is part of every property
         * key.
         */
        EXTREMESCALE
    }

    /**
     * Every key below starts with this prefix; the type name is lowercased, so it reads
     * "messagefabric.extremescale.", and renaming the enum constant changes every key.
     */
    public static final String CONFIGURATION_PREFIX 
                                  = "messagefabric."
                                  + ExtremeScaleConfigurationType.EXTREMESCALE.name().toLowerCase()
                                  + ".";

    /**
     * The string ObjectGrid catalog servers list property 
     */
    public static final String CATALOG_SERVERS = CONFIGURATION_PREFIX + "catalogServers";

    /**
     * The string ObjectGrid URL property 
     */
    public static final String OBJECTGRID_CONFIGURATION_URL = CONFIGURATION_PREFIX + "objectgridConfigurationUrl";

    /**
     * The string ObjectGrid configuration URL address property.
     */
    public static final String OBJECTGRID_CONFIGURATION_URL_ADDRESS = CONFIGURATION_PREFIX + "objectgridConfigurationUrlAddress";

    /**
     * The string ObjectGrid security configuration property.
     */
    public static final String SECURITY_CONFIGURATION = CONFIGURATION_PREFIX + "securityConfiguration";

    /**
     * The string ObjectGrid userid property.
     */
    public static final String USERID = CONFIGURATION_PREFIX + "userid";

    /**
     * The string ObjectGrid password property.
     */
    public static final String PASSWORD = CONFIGURATION_PREFIX + "password";

    /**
     * The string client properties for ObjectGrid configuration property.
     */
    public static final String CLIENT_PROPERTIES_URL = CONFIGURATION_PREFIX + "clientPropertiesUrl";

    /**
     * The string client properties URL address for ObjectGrid configuration property.
     */
    public static final String CLIENT_PROPERTIES_URL_ADDRESS = CONFIGURATION_PREFIX + "clientPropertiesUrlAddress";


}
