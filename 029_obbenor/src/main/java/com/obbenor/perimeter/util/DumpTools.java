package com.obbenor.perimeter.util;

import com.obbenor.perimeter.VersionInfo;
import com.obbenor.perimeter.api.gmm.MemoryManager;
import com.obbenor.perimeter.log.PSLogLevel;
import com.obbenor.perimeter.muxrat.MuxratManager;
import com.obbenor.perimeter.physical.PhysicalConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Some static tools for writing debug info (primarily) to the logs.
 */
public final class DumpTools {
    private static final String DUMP_FILENAME = "PSDump";
    final static Logger LOG = PlatformFactory.getLogger();
    /**
     * Keys are matched by substring after lowercasing, so "keystorePassword" or "db.pwd" are
     * masked too.
     */
    private static final String[] passStrings = {"pwd", "pswd", "pass", "password", "passphrase", "passwd"};

    private DumpTools() {
        // empty constructor
    }

    /**
     * Log ver info, system properties, etc.
     */
    public static void logEnvironmentInfo() {
        LOG.log(PSLogLevel.ALWAYS, "Perimeter services version: " + VersionInfo.LONG_VERSION);
        Properties props = System.getProperties();
        writePropertiesToLog("System Properties", props);
        LOG.log(PSLogLevel.ALWAYS,"Available network interfaces:");
        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            while (e.hasMoreElements()) {
                NetworkInterface i = e.nextElement();
                Enumeration<InetAddress> e2 = i.getInetAddresses();
                while (e2.hasMoreElements()) {
                    InetAddress addr = e2.nextElement();
                    LOG.log(PSLogLevel.ALWAYS,"Interface [" + i.getDisplayName() + "] at " + addr);
                }
            }
        } catch (SocketException e) {
            LOG.error("Can't enumerate network interfaces.", e);
        }
    }

    /**
     * Check whether the parameter looks like it might be some kind of password
     *
     * @param s string to check
     * @return true if the parameter looks like it might be some kind of password
     */
    private static boolean containsRestrictedString(String s) {
        for (String x : passStrings) {
            // Skips null or empty entries, since an empty pattern would match and mask every key.
            if (null != x && x.length() >= 1) {
                if(s.contains(x)) return true;
            }
        }
        return false;
    }

    /**
     * We need to be really careful about logging anything that could possibly be a password.
     * Filter the given set of Properties, replacing the values of any that could be some
     * kind of password with asterisks, then return the new Properties.
     *
     * @param p the set of properties to filter
     * @return a new Properties with the same keys as the old one, but filtered values
     */
    public static final Properties filterProperties(Properties p) {
        Properties newProp = new Properties();
        Enumeration<Object> it = p.keys();
        while (it.hasMoreElements()) {
            Object key = it.nextElement();
            Object val = p.get(key);
            // Only keys are inspected; a secret under a key without these fragments is logged as
            // is.
            if (containsRestrictedString(key.toString().toLowerCase())) {
                val = "********";
            }
            newProp.put(key, val);
        }
        return newProp;
    }

    /**
     * Write the given set of properties to the human-readable log.  Any that could be
     * passwords will be filtered out.
     *
     * @param label The label to log before the contents
     * @param props The Properties to write out
     */
    public static void writePropertiesToLog(String label, Properties props) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Properties.store writes a comment line with a timestamp ahead of the entries.
            filterProperties(props).store(os, null);
            LOG.log(PSLogLevel.ALWAYS,label + ": " + os.toString());
        } catch (IOException ioe) {
            LOG.error("Failed to log properties.", ioe);
        }
    }

    /**
     * Get a DumpWriter to write data out to.
     */
    public static DumpWriter getDumpWriter() {
        return getDumpWriter(DumpWriter.GLOBAL);
    }

    /**
     * Get a DumpWriter to write data out of a given scope collection.
     *
     * @param scope The scope collection to write out.
     */
    public static DumpWriter getDumpWriter(int scope) {
        // Gives names like PSDump.D20240131.T120000; dumps within the same second get _2, _3 and
        // so on.
        SimpleDateFormat date1 = new SimpleDateFormat("'.D'yyyyMMdd'.T'HHmmss");
        date1.setTimeZone(TimeZone.getDefault());
        Date date1String = new Date();
        String dateNow = date1.format(date1String); // formatted date time
        File fDir = new File(PlatformFactory.instance().getLogDirectory());
        File actFile = new File(fDir, DUMP_FILENAME + dateNow);
        File tmpFile = actFile;
        int suffix = 2;
        // pick a file name that does not exist yet
        while (tmpFile.exists()) {
            // The suffix is added to the base name, not the previous candidate, giving _2, _3
            // rather than _2_3.
            tmpFile = new File(actFile.getPath() + '_' + suffix);
            suffix++;
        }
        actFile = tmpFile;
        DumpWriter result = null;
        try {
            result = new DumpWriter(new FileWriter(actFile), scope);
        } catch (IOException e) {
            LOG.error("DumpTools.getDumpWriter: can't create dump file.", e);
        }
        // Null when the file cannot be created; callers that use it directly then fail with a
        // NullPointerException.
        return result;
    }

    /**
     * Perform a complete dump of the state of the perimeter services system.
     */
    public static void fullDump() {
        fullDump(null);
    }

    /**
     * Perform a complete dump of the state of the perimeter services system.
     * @param serverName - if non-null, dump only the muxrat managers associated with that server.
     */
    public static void fullDump(String serverName) {
        // If no writer could be created, dw is null and the finally block throws.
        DumpWriter dw = getDumpWriter();
        try {
            dw.println("*** Dump of perimeter services state ***");
            PhysicalConnectionManager pcm = PhysicalConnectionManager.instance();
            dw.dump("PhysicalConnectionManager", pcm);
            dw.dump("MemoryManager", MemoryManager.instance());
            Set<MuxratManager> managers = pcm.getRegisteredMuxratManagers();
            for (MuxratManager mgr: managers) {
                // A null server name means every registered manager is dumped.
                if (serverName != null && !serverName.equals(mgr.getServerName())) continue;
                mgr.dump(dw);
            }
        } catch (Exception e) {
            LOG.error("Dump aborted by exception.", e);
            dw.println("*** Dump aborted due to: " + e + " ***");
        } finally {
            // The end marker and close run even after an exception, so a partial dump is still
            // flushed to the file.
            dw.println("*** End of Dump ***");
            dw.close();
        }
    }
}
