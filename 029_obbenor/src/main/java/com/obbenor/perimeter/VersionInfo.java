/*
 * Reads build identifiers once, when the class loads, from a properties resource on the classpath
 * and exposes them as constants; the static initializer calls getProperties three times, but the
 * loaded Properties is cached so the resource is read at most once. Keys that are missing fall
 * back to the defaults given there.
 */
package com.obbenor.perimeter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Internal utility to provide the build version.
 */
public final class VersionInfo
{
    protected static final Logger LOG = Logger.getLogger("com.obbenor.perimeter");
    /** The build number. */
    public static final String BUILD;

    public static final String BRANCH;
    public static final String VANTIVE;

    public static final String LONG_VERSION;

    private static final String RAW_BRANCH = "&BR_ID;";
    private static final String RAW_VANTIVE = "&VANTIVE;";

    private static final String PATH =
        "com/obbenor/perimeter/version.properties";

    private static Properties properties = null;

    static
    {
        BRANCH  = getProperties(PATH).getProperty("RAW_BRANCH", "");
        VANTIVE = getProperties(PATH).getProperty("RAW_VANTIVE", "");
        BUILD   = getProperties(PATH).getProperty("BUILD_NUMBER", "999");

        // With BUILD_NUMBER 123 and RAW_BRANCH "_x", this yields "b123_x"; with neither key
        // present it yields "b999".
        LONG_VERSION = "b" + BUILD + BRANCH;
    }

    private static Properties getProperties(String path)
    {
        // The cache is assigned before loading, so a missing resource or failed load still returns
        // that same empty or partial Properties on every later call.
        if (properties != null)
            return properties;

        properties = new Properties();
        InputStream in = null;

        try
        {
            ClassLoader loader =
                Thread.currentThread().getContextClassLoader();

            if (loader != null)
                in = loader.getResourceAsStream(path);

            // Tried only when there is no context loader or it returned no stream.
            if (in == null)
                in = VersionInfo.class.getResourceAsStream(path);

            if (in != null)
                properties.load(in);
        }
        catch (IOException ex)
        {
            LOG.error("Failed to process procerties " + path, ex);
        }

        return properties;
    }
}
