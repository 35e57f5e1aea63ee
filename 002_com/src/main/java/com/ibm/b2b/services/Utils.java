/*
 * Reads configuration once, when the class is loaded, from Manager's "msgfabric" property set,
 * with fallback defaults. The values are held in static fields and returned by static getters. It
 * can also load a java.util.logging configuration file named in the "logService" properties. The
 * loggers are looked up on first request and then cached. The helper methods turn a stack trace
 * into text, dump properties with password-like values masked, merge SII parameters into a
 * property set, copy properties, and filter key names by literal or regex prefix and suffix,
 * returning them sorted.
 */
package com.ibm.b2b.services;

import com.obbenor.woodstock.services.SII;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.LogManager;

public class Utils {
    /**
     * Used when hmac.message.timeout.unit is absent or names no known unit.
     */
    private static final TimeUnit DEFAULT_TIMEUNIT;
    /**
     * Used when hmac.message.timeout.value is missing, not a number, or 0.
     */
    private static final long DEFAULT_TIMEVALUE = 30L;
    private static final String MEG_PROPERTIES_TAG = "msgfabric";
    /**
     * Set to true at the end of init, so a second call changes nothing.
     */
    private static boolean initialized;
    /**
     * Both loggers stay null until their getter first runs, and are cached from then on.
     */
    private static Logger megLogger;
    private static Logger msgLogger;
    private static TimeUnit hmacTimeUnit;
    private static long hmacTimeValue;
    private static boolean hmacEnable;
    /**
     * The property value times 1000, for example "30" gives 30000. It is 60000 when the property
     * is missing or not a number.
     */
    private static long connectionTestTimeout;
    /**
     * The property value times 1000. Like the other fields below it, it keeps its Java default (0
     * or null) when no "msgfabric" properties exist.
     */
    private static long inlineThreshold;
    private static String eventMessageSent;
    private static String eventMessageReceived;
    private static String eventMessageReplied;
    private static String eventRoleInbound;
    private static String eventRoleOutbound;
    private static String eventStage;
    private static String dateFormatPattern;
    private static String visEventQueueName;
    private static String headerGroupId;
    private static String appContextComponent;
    private static String appContextMember;
    private static String appContextServiceInstance;
    private static String systemErrorEndpoint;
    private static int jaxbPoolSize;
    /**
     * Created only when "msgfabric" properties exist; otherwise it stays null.
     */
    private static Map<String,Object> jaxbProperties;
    private static final String CONFIG_SII = "configSII";
    private static final String PARM_PASSPHRASE = "passphrase";

    static {
        // These defaults must be set before init runs, because init keeps them when a property is
        // absent and tests hmacTimeUnit for null.
        DEFAULT_TIMEUNIT = TimeUnit.HOURS;
        initialized = false;
        megLogger = null;
        msgLogger = null;
        hmacTimeUnit = null;
        hmacTimeValue = 30L;
        hmacEnable = true;
        connectionTestTimeout = 60000L;
        init();
    }
    
    private static void init() {
    	if(!initialized){        	
    	    Properties megProps = Manager.getProperties(MEG_PROPERTIES_TAG);
    	
    	    if(megProps != null) {
    		    // hmac disable flag
    		    String hmacEnableString = megProps.getProperty("hmac.enable");
    		
    		    // Only "false", in any case, disables HMAC; a missing or other value leaves it
    		    // enabled.
    		    if(hmacEnableString != null && hmacEnableString.equalsIgnoreCase("false"))
    			    hmacEnable = false;
    		
    		    // timeout unit and value
    		    String timeUnitStr = megProps.getProperty("hmac.message.timeout.unit");
    		
    		    // Matched case-insensitively against seven TimeUnit names. For example "minutes"
    		    // gives MINUTES, while "weeks" leaves the field null and it later becomes HOURS.
    		    if(timeUnitStr != null) {
    		        if(timeUnitStr.equalsIgnoreCase("DAYS"))
    			        hmacTimeUnit = TimeUnit.DAYS;
    		
    		        if(timeUnitStr.equalsIgnoreCase("HOURS"))
    			        hmacTimeUnit = TimeUnit.HOURS;
    		
    		        if(timeUnitStr.equalsIgnoreCase("MICROSECONDS"))
    			        hmacTimeUnit = TimeUnit.MICROSECONDS;
    		
    		        if(timeUnitStr.equalsIgnoreCase("MILLISECONDS"))
    			        hmacTimeUnit = TimeUnit.MILLISECONDS;
    		
    		        if (timeUnitStr.equalsIgnoreCase("MINUTES"))
    			        hmacTimeUnit = TimeUnit.MINUTES;
    		        if(timeUnitStr.equalsIgnoreCase("SECONDS"))
    			        hmacTimeUnit = TimeUnit.SECONDS;
    		
    		        if(timeUnitStr.equalsIgnoreCase("NANOSECONDS"))
    			        hmacTimeUnit = TimeUnit.NANOSECONDS;
    		    }
    		    
    		    String timeValueStr = megProps.getProperty("hmac.message.timeout.value");
    		
    		    try {
    			    // Long.parseLong(null) throws NumberFormatException, so a missing property
    			    // also falls back to 30.
    			    hmacTimeValue = Long.parseLong(timeValueStr);
    		    } catch(NumberFormatException nfe) {
    			    hmacTimeValue = DEFAULT_TIMEVALUE;
    		    }
    		    
    		    // Connection test timeout
    		    timeValueStr = megProps.getProperty("connection.test.timeout");
    		
    		    try {
    			    connectionTestTimeout = Long.parseLong(timeValueStr)*1000;
    		    } catch(NumberFormatException nfe) {
    			    connectionTestTimeout = 60000;
    		    }
    		    
    		    // Inline threshold
    		    String limitStr = megProps.getProperty("inline.threshold");
    		    
    		    try {
    			    // "50" gives 50000. A missing or non-numeric value is logged with its
    			    // exception and gives 100000.
    			    inlineThreshold = Long.parseLong(limitStr) * 1000;
    		    } catch(NumberFormatException nfe) {
    			    LogService.out.logException("Invalid inline.threshold: " + limitStr, nfe);
    			    inlineThreshold = 100000;
    		    }
    		    
    		    // Meta properties for event
    		    eventMessageSent = megProps.getProperty("event.message.sent");
    		    eventMessageReceived = megProps.getProperty("event.message.received");
    		    eventMessageReplied = megProps.getProperty("event.message.replied");
    		    eventRoleInbound = megProps.getProperty("event.role.inbound");
    		    eventRoleOutbound = megProps.getProperty("event.role.outbound");
    		    eventStage = megProps.getProperty("event.stage");
    		    dateFormatPattern = megProps.getProperty("date.format.pattern");
    		    
    		    if(dateFormatPattern == null)
    			    dateFormatPattern = "yyyy-MM-dd HH:mm:ss.SSS zzz";
    		    
    		    LogService.out.logInfo("Date Format Pattern: " + dateFormatPattern);
    		    // The two-argument getProperty returns the given default only when the key is
    		    // absent.
    		    visEventQueueName = megProps.getProperty("vis.event.queue", "visibilityEventQueue");
    		    headerGroupId = megProps.getProperty("vis.event.header.groupId", "sivisevent");
    		    appContextComponent = megProps.getProperty("app.context.component", "SIBridge");
    		    appContextMember = megProps.getProperty("app.context.member", "SterlingIntegrator60");
    		    appContextServiceInstance = megProps.getProperty("app.context.svcinstname", "Bridge");
    		    systemErrorEndpoint = megProps.getProperty("system.error.endpoint", "SI_Error");
    		    
    		    // JAXB pool size
    		    String sizeStr = megProps.getProperty("jaxb.pool.size");
    		    
    		    try {
    			    // A missing or non-numeric value is logged and replaced by 10.
    			    jaxbPoolSize = Integer.parseInt(sizeStr);
    		    } catch(NumberFormatException nfe) {
    			    LogService.out.logException("Invalid jaxb.pool.size: " + sizeStr, nfe);
    			    jaxbPoolSize = 10;
    		    }
    		    
    		    // JAXB properties
    		    jaxbProperties = new HashMap<String, Object>();
    		    String key = "jaxb.encoding";
    		    String pStr = megProps.getProperty(key);
    		    
    		    // The trimmed name is stored only if the JVM supports it. An unsupported but
    		    // well-formed name is skipped silently, and an ill-formed one is logged.
    		    if(pStr != null) {
    			    pStr = pStr.trim();
    			    String encoding = null;

    			    try {
    				    if(Charset.isSupported(pStr))
                            encoding = pStr;
    			    } catch(IllegalCharsetNameException icne) {
    				    LogService.out.logException("Invalid " + key + ": " + pStr, icne);
                    }
    			    
    			    if(encoding != null)
    				    jaxbProperties.put(key, encoding);
    		    }
    		    
    		    key = "jaxb.formatted.output";
    		    pStr = megProps.getProperty(key);
    		    
    		    // The key is added only for "true" in any case, so any other value leaves it out
    		    // of the map rather than storing FALSE.
    		    if("true".equalsIgnoreCase(pStr))
    			    jaxbProperties.put(key, Boolean.TRUE);
    		    
    		    key = "jaxb.schemaLocation";
    		    pStr = megProps.getProperty(key);
    		    
    		    // The value is stored trimmed but not checked.
    		    if(pStr != null)
    			    jaxbProperties.put(key, pStr.trim());
    		    
    		    key = "jaxb.noNamespaceSchemaLocation";
    		    pStr = megProps.getProperty(key);
    		    
    		    if(pStr != null)
    			    jaxbProperties.put(key, pStr.trim());
    		    
    		    key = "jaxb.fragment";
    		    pStr = megProps.getProperty(key);
    		    if("true".equalsIgnoreCase(pStr))
    			    jaxbProperties.put(key, Boolean.TRUE);
    	    }
    
    	    // These checks run even when no "msgfabric" properties exist, so the HMAC settings
    	    // always end up set.
    	    if(hmacTimeUnit == null)
    		    hmacTimeUnit = DEFAULT_TIMEUNIT;
    	    
    	    // An explicit "0" is also replaced by 30.
    	    if(hmacTimeValue == 0)
    		    hmacTimeValue = DEFAULT_TIMEVALUE;
    	    
    	    if(LogService.out.debug) {
                LogService.out.logDebug("HMAC timeunit is " + hmacTimeUnit.toString());
                LogService.out.logDebug("HMAC timeunit value " + hmacTimeValue);
            }
    	    
    	    // Load the java.util.logging configuration file named in the logService properties
    	    Properties logProps = Manager.getProperties("logService");
    	    // Without logService properties no log configuration file is read.
    	    String logConfig = logProps == null ? null :
    		    logProps.getProperty("java.util.logging.config.file");
    	    
    	    if(logConfig != null) {
    		    try {
    			    LogManager lm = LogManager.getLogManager();
    			    
    			    if(LogService.out.debug)
                        LogService.out.logDebug("Read log configuration: " + logConfig);

    			    // readConfiguration re-initializes the logging properties from this file. A
    			    // missing file raises FileNotFoundException, which is caught and logged like
    			    // any IOException.
    			    lm.readConfiguration(new FileInputStream(logConfig));
    		    } catch(IOException ioex) {
    			    LogService.out.logException("IOException is caught when initilizing meg logger.", ioex);
    		    } catch(SecurityException seex) {
    			    LogService.out.logException("SecurityException is caught when initilizing meg logger.", seex);
    		    }
    	    }
        
        
    	    // Set even if loading the log configuration failed, since those failures are only
    	    // logged.
    	    initialized = true;    	
    	}
    }
    
    
    /**
     * Prints the trace, including any causes, into a StringWriter and returns the text; a null
     * throwable throws NullPointerException.
     */
    public static String getStackTrace(Throwable t)
    {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
    
    public static TimeUnit getHmacTimeUnit() {
    	return hmacTimeUnit;
    }
    
    public static long getHmacTimeValue() {
    	return hmacTimeValue;
    }
    
    public static boolean getHmacFlag() {
    	return hmacEnable;
    }
    
    
    /**
     * Falls back to LogService's default logger when no "storagelogger" is registered, and caches
     * whichever logger it got.
     */
    public static Logger getMEGLogger() {
    	if(megLogger == null){
    		megLogger = LogService.getLogger("storagelogger");
    		if (megLogger == null)
    			megLogger = LogService.defaultLogger();    		
    	}
    	
    	return megLogger;
    }
    
    /**
     * Works like getMEGLogger, but with the "messagefabric" logger.
     */
    public static Logger getMsgFabricLogger() {
    	if(msgLogger == null){
    		msgLogger = LogService.getLogger("messagefabric");
    		if (msgLogger == null)
    			msgLogger = LogService.defaultLogger();    		
    	}
    	
    	return msgLogger;
    }
    
    public static long getConnectionTestTimeout() {
    	return connectionTestTimeout;
    }
    
    /**
     * Writes one "key=value" line, ending in a newline, for each name from propertyNames, which
     * includes keys from the defaults chain; an empty set gives an empty string.
     */
    public static String dumpConfig(Properties config) {
    	StringBuffer sb = new StringBuffer();
    	
    	for(Enumeration e = config.propertyNames(); e.hasMoreElements();) {
    		String key = (String)e.nextElement();
    		
    		// The match is exact and case-sensitive, so "Password" is not masked and its value is
    		// written out.
    		if(key.equals("password") ||
    				key.equals("UserPassword") ||
    				key.equals("messagefabric.jms.activemq.password") ||
    				key.equals("WMQ_password") ||
    				key.equals("WXS_PASSWORD") ||
    				key.equals(PARM_PASSPHRASE)) {
    			sb.append(key);
    			sb.append("={ENCRYPTED_DATA}");
    		}
    		else {
    			sb.append(key);
    			sb.append("=");
    			sb.append(config.getProperty(key));                
    		}
    		
    		sb.append("\n");
    	}
    	
    	return sb.toString();
    }    
    
    public static long getInlineThreshold() {
    	return inlineThreshold;
    }
    
    public static String getEventMessageSent() {
    	return eventMessageSent;
    }
    
    public static String getEventMessageReceived() {
    	return eventMessageReceived;
    }
    
    public static String getEventMessageReplied() {
    	return eventMessageReplied;
    }
    
    public static String getEventStage() {
    	return eventStage;
    }
    
    public static String getEventRoleInbound() {
    	return eventRoleInbound;
    }
    
    public static String getEventRoleOutbound() {
    	return eventRoleOutbound;
    }
    
    public static String getDateFormatPattern() {
    	return dateFormatPattern;
    }
    
    public static String getVisEventQueueName() {
    	return visEventQueueName;
    }
    
    public static String getHeaderGroupId() {
    	return headerGroupId;
    }
    
    public static String getAppContextComponent() {
    	return appContextComponent;
    }
    
    public static String getAppContextMember() {
    	return appContextMember;
    }
    
    public static String getAppContextServiceInstance() {
    	return appContextServiceInstance;
    }
    
    public static String getSystemErrorEndpoint() {
    	return systemErrorEndpoint;
    }
    
    /**
     * Looks up the SII named by the configSII property. If it exists, all its parameters are
     * copied into p, overwriting keys of the same name; otherwise p is left unchanged.
     */
    public static void addConfigSIIProperties(Properties p) {
    	String siiName = p.getProperty(CONFIG_SII);
    	SII sii = SII.get(siiName);
    	
    	if(sii != null) {
    		Properties configProps = sii.getAllParms();
    		Set<String> propNames = configProps.stringPropertyNames();
    		
    		for(String name : propNames)
    			p.setProperty(name, configProps.getProperty(name));
    		
    		// Copy the "passphrase" parameter, when present, into the "password" property.
    		if(p.getProperty(PARM_PASSPHRASE) != null)
    			p.setProperty("password", p.getProperty(PARM_PASSPHRASE));
    	}
    }
    
    /**
     * stringPropertyNames includes keys inherited from src's defaults, so the result holds them as
     * its own entries and has no defaults chain.
     */
    public static Properties copyProperties(Properties src) {
    	Properties ret = new Properties();
    	
    	Set<String> propNames = src.stringPropertyNames();
    	
    	for(String name : propNames)
    		ret.setProperty(name, src.getProperty(name));
    	
        return ret;
    }
    
    /**
     * Tests prefix and suffix as literal text, using both when both are given. If prefix is null
     * only the suffix is tested, and both null makes endsWith throw NullPointerException. For
     * example, {"a.2.x","a.1.x","b.1.x"} with "a." and ".x" gives ["a.1.x","a.2.x"].
     */
    public static List getMatchingKeyList(Set<String> names, String prefix, String suffix) {
    	List<String> nameList = new ArrayList<String>();
    	
    	for(String name : names) {
    		boolean match = false;
    		
    		if(prefix != null) {
    			if(suffix != null) {
    				if(name.startsWith(prefix) && name.endsWith(suffix))
    					match = true;
    			}
    			else {
    				if(name.startsWith(prefix))
    					match = true;
    			}
    		}
    		else {
    			if(name.endsWith(suffix))
    				match = true;
    		}
    		
    		if(match)
    			nameList.add(name);
    	}
    	
    	// Sorting by natural String order makes the result independent of the Set's iteration
    	// order.
    	Collections.sort(nameList);
    	return nameList;
    }
    
    /**
     * Here prefix and suffix are regular expressions, each of which must match the whole name, so
     * a prefix pattern needs a trailing ".*". With both given, a name must match both. An invalid
     * pattern throws PatternSyntaxException.
     */
    public static List getPatternMatchingKeyList(Set<String> names, String prefix, String suffix) {
    	List<String> nameList = new ArrayList<String>();
    	
    	for(String name : names) {
    		boolean match = false;
    		
    		if(prefix != null) {
    			if(suffix != null) {
    				if(name.matches(prefix) && name.matches(suffix))
    					match = true;
    			}
    			else {
    				if(name.matches(prefix))
    					match = true;
    			}
    		}
    		else {
    			if(name.matches(suffix))
    				match = true;
    		}
    		
    		if(match)
    			nameList.add(name);
    	}
    	
    	Collections.sort(nameList);
    	return nameList;
    }
    
    public static int getJaxbPoolSize() {
    	return jaxbPoolSize;
    }
    
    /**
     * Returns the shared map itself, so changes made by a caller are seen by every later caller;
     * it is null when no "msgfabric" properties exist.
     */
    public static Map<String,Object> getJaxbProperties() {
    	return jaxbProperties;
    }
}
