/*
 * Prepares and checks message fabric adapter configuration. checkMEGConnection goes through a list
 * of environments. For each one it loads the given properties into one shared test adapter
 * instance, activates it and asks the adapter to test the connection, stopping at the first
 * failure. setupConfigType copies credentials and type-specific settings into a Properties object.
 * Workflow parameters take priority over values already in the properties. A missing mandatory
 * setting is reported through the workflow status report and a WorkFlowException.
 */
package com.ibm.b2b.services.msgfabric;

import com.ibm.b2b.services.Utils;
import com.obbenor.woodstock.services.SDI;
import com.obbenor.woodstock.services.SII;
import com.obbenor.woodstock.services.controller.ServicesControllerImpl;
import com.obbenor.woodstock.ui.ASIUIGlobals;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.workflow.activity.ActivityInfo;

import java.util.ArrayList;
import java.util.Properties;

public class MessageFabricHelper {
    
	private static final String TYPE_ACTIVEMQ = "activemq";
	
    /**
     * Name of the one service instance reused for every connection test; each pass overwrites its
     * parameters and target environment.
     */
    private static final String TEST_ADAPTER_NAME = "SystemTestMessageFabricAdapter";
    private static final String MESSAGEFABRICADAPTER_TYPE ="MessageFabricAdapterType";
    private static final String PARM_CONFIG_TYPE = "ConfigurationType";
    // ActiveMQ parameters
    private static final String  PARM_URL = "URL";
    
    private static final String PARM_USERID = "UserId";
    private static final String PARM_PASSWORD = "UserPassword";
    private static final String PARM_ENDPOINT = "EndPointName";
    private static final String PARM_CATALOG_SERVERS = "CatalogServers";
    private static final String PARM_PASSPHRASE = "passphrase";
    
    // MQ parameters
    private static final String PARM_HOSTNAME = "HostName";
    private static final String PARM_PORT = "Port";
    private static final String PARM_WQ_CHANNEL = "Channel";
    private static final String PARM_QUEUE_MANAGER = "QueueManager";
    private static final String PARM_CONNECTION_NAME_LIST = "ConnectionNameList";
    private static final String PARM_USE_SSL = "UseSSL";
    private static final String PARM_CACERTS_NAME = "CACertName";
    private static final String PARM_TRUSTED_CERTS_NAME = "TrustedCertName";
    private static final String PARM_SYSTEM_CERT_NAME = "SystemCertName";
    private static final String PARM_CIPHER_SPEC = "CipherSpec";
    
    /**
     * Type constants are compared with equalsIgnoreCase, so "WebSphereMQ" selects the same branch
     * as "webspheremq".
     */
    private static final String TYPE_WEBSPHEREMQ = "webspheremq";
    private static final String TYPE_WXS = "extremescale";

    private static Logger  logger = Utils.getMsgFabricLogger();
    
    /**
	 * Check the list of provided MEG environments if they are able to communicate
	 * with MEG endpoints, using the configuration passed in
	 * for the specified environments. 
	 * The function will return:
	 * 	 0 if ALL provided environments are able to connect to a valid MEG endpoint, using the provided config parameters.
	 *  -1 if AT LEAST one of the provided environments is NOT able to connect to a valid MEG endpoint,
	 *  	 using the provided config parameters.  See service logs for details. 
	 * @param config properties to be used to create Meg endpoint in each of the specified environments
	 * @param targetEnvs list of environment names (as they are shown in the admin UI). 
	 *        Will check ONLY among the matching environments.
	 * @return 0 - connection successful; -1 - connection failed. 
     * @throws Exception
     */
	public static int checkMEGConnection(ArrayList targetEnvs, Properties config) 
    throws Exception {
		if (config == null || targetEnvs == null) {
			throw new MessageFabricException("Configuration properties or target environment cannot be null.");
		}
		// Stays 0 for an empty list; becomes -1 when a node is unavailable, otherwise takes the
		// adapter's own result.
		int result = 0;
		for (int i=0;i<targetEnvs.size(); i++) {
			String env = (String)targetEnvs.get(i);
			// Make sure the environment is accessible
			if (!ASIUIGlobals.isNodeAvailable(env))	{ result = -1; break; }
			if ( logger.debug) {
				logger.logDebug("MessageFabricHelper.checkMEGConnection set testing adapter env:"+env);
			}
			// A new instance is built from the adapter type definition only when none exists yet.
			SII sii = SII.get(TEST_ADAPTER_NAME);
			if (sii==null) {
			  SDI sdi = SDI.get(MESSAGEFABRICADAPTER_TYPE);
			  sii = new SII(sdi);
			  sii.setServiceName(TEST_ADAPTER_NAME);
			}
			sii.setParms(config);
			sii.setTargetEnv(env);
			if (logger.debug) {
				logger.logDebug("MessageFabricHelper.checkMEGConnection save the  test adapter "+sii.getName());
			}
			// Saving and activating happen before the adapter lookup below, which uses the same
			// service name.
			sii.save(false,"admin");
			sii.activate();
			if (logger.debug) {
				logger.logDebug("MessageFabricHelper.checkMEGConnection adapter should be active now "+sii.toString());
			}
		    ServicesControllerImpl sci = ServicesControllerImpl.getInstance();
		    WorkFlowContext wfc = new WorkFlowContext();
		    wfc.activityInfo = new ActivityInfo();
		    wfc.setServiceName(TEST_ADAPTER_NAME);
		    IMessageFabricAdapterRMI adp = 
		        (IMessageFabricAdapterRMI)sci.getAdapter(TEST_ADAPTER_NAME,wfc);
		    if (logger.debug) {
				logger.logDebug("MessageFabricHelper.checkMEGConnection get the adapter "+adp);
			}
			// When no adapter comes back, result keeps its previous value, so that environment
			// does not turn it into -1.
			if (adp!=null) {
				try {
					result = adp.checkMEGConnection(config);
					// The first non-zero result ends the loop and is returned unchanged, so later
					// environments are not tested.
					if (result != 0)
						break;
				} catch (Exception e) {
					// The exception is rethrown, so the caller gets it rather than -1.
					logger.logException("MessageFabricHelper.checkMEGConnection caught exceptioin:",e);
					throw e;
				}
			}
		}
		if (logger.debug) {
			logger.logDebug("MessageFabricHelper.checkMEGConnection return result= "+result);
		}
		return result; 
	}

	private static String checkParm(Properties config, String parmName)
			throws MessageFabricException {
		return checkParm(config, parmName, true);
	}
	
	/**
	 * Returns the property or null; a missing key raises MessageFabricException only when
	 * isRequired is set, and an empty string counts as present.
	 */
	private static String checkParm(Properties config, String parmName, boolean isRequired)
			throws MessageFabricException {
		String parm = config.getProperty(parmName);
		if (isRequired && parm==null)
			throw new MessageFabricException("Configuration parameter "+parmName+ 
					" is missing.");
		return parm;
	}


	/**
	 * Validate the format of Connection Name List.
	 * It should be in form of  host(port),host(port)
	 * @param val
	 * @throws MessageFabricException 
	 */
	public static void checkConnectionNameListFormat(String val) throws MessageFabricException {
		// The value must be one or more items. Each item is a host of 1-255 letters, digits, dots
		// or hyphens followed by a 1-5 digit port in parentheses, or a comma with optional spaces.
		// For example, "qm1.local(1414), qm2(1415)" matches, while "host:1414" and an empty string
		// do not.
		final String pattern = "(([a-zA-Z\\-0-9\\.]{1,255}+\\([0-9]{1,5}+\\))|(,\\s*))++";
		boolean match = val.matches(pattern);
		if (!match) {
			MessageFabricException mfe = new MessageFabricException("Wrong format for parameter Connection Name List");
			logger.logException(mfe.getMessage(), mfe);
			throw mfe;
		}
	}
	
	public static void setupConfigType(String configType, Properties config, 
					WorkFlowContext wfc) throws WorkFlowException {
				
		// Only a null workflow parameter falls back to the properties, so an empty workflow value
		// is kept.
		String userId = wfc.getParm(PARM_USERID);
		if (userId==null) {
			userId = config.getProperty(PARM_USERID);
		}
		String password = wfc.getParm(PARM_PASSWORD);
		if (password==null) {
			password = config.getProperty(PARM_PASSWORD);
		}
		
		// The type goes under both keys before any branch runs, so an unrecognised type adds only
		// these two entries.
		config.put("messagefabric.configuration.type", configType);
		// save config type also under a name without "."
		config.put(PARM_CONFIG_TYPE, configType); 
		
		if (TYPE_ACTIVEMQ.equalsIgnoreCase(configType)) {
			String url = wfc.getParm(PARM_URL);
			if (url==null) {
				url = config.getProperty(PARM_URL);
			}
			
			// Here only null counts as missing, unlike processParm, so an empty URL passes.
			MessageFabricHelper.checkParm(wfc, PARM_URL, url);
			
			// General SJ parms.
			config.put("messagefabric.jms.activemq.url",url);
			// Missing credentials become empty strings because Properties, a Hashtable, rejects
			// null values.
			config.put("messagefabric.jms.activemq.userid", 
					 userId==null?"":userId);
			config.put("messagefabric.jms.activemq.password", 
					password==null?"":password);
						
		} else if (TYPE_WEBSPHEREMQ.equalsIgnoreCase(configType)) {
			
			processParm(PARM_HOSTNAME, true, wfc, config);		
			processParm(PARM_PORT, true, wfc, config);		
			processParm(PARM_WQ_CHANNEL, true, wfc, config);
			processParm(PARM_QUEUE_MANAGER, true, wfc, config);
			
			config.put(PARM_USERID, userId==null?"":userId);
			config.put(PARM_PASSWORD, password==null?"":password);

			processParm(PARM_CONNECTION_NAME_LIST, false, wfc, config);
			// UseSSL is mandatory. Only a value equal to "true", ignoring case, brings in the
			// certificate and cipher parameters; any other value skips them.
			String useSSL = processParm(PARM_USE_SSL, true, wfc, config);
			if ("true".equalsIgnoreCase(useSSL)) {
				// A certificate list is optional, but once its .length entry exists every numbered
				// entry is required.
				processNameListParm(PARM_CACERTS_NAME, false, wfc, config);
				processNameListParm(PARM_TRUSTED_CERTS_NAME, false, wfc, config);
				processParm(PARM_SYSTEM_CERT_NAME, false, wfc, config);
				processParm(PARM_CIPHER_SPEC, true, wfc, config);
			}
		} else if (TYPE_WXS.equalsIgnoreCase(configType)) {
			String catalogServers = wfc.getParm(PARM_CATALOG_SERVERS);
			if (catalogServers==null) {
			  catalogServers = config.getProperty(PARM_CATALOG_SERVERS);
			}
			MessageFabricHelper.checkParm(wfc, PARM_CATALOG_SERVERS,catalogServers);
			config.put("WXS_CATALOG_SERVERS", catalogServers);
			config.put("WXS_USERID", 
					 userId==null?"":userId);
			config.put("WXS_PASSWORD", 
					password==null?"":password);
		}
	}

	/**
	 * Only null is treated as missing. The message goes into the workflow status report first,
	 * then a WorkFlowException with code 2 stops the caller.
	 */
	private static void checkParm(WorkFlowContext wfc, String parm, String value) throws WorkFlowException {
		if (value==null) {
			wfc.setWFStatusRpt("Status_Report","Mandatory Parameter '"+parm+"' for the service is missing.");
			throw new WorkFlowException("[MessageFabricAdapter] Mandatory Parameter '"+parm+"' is missing.", 2);

		}
	}

	private static void processNameListParm(String prefixName, boolean isRequired, 
			WorkFlowContext wfc, Properties config) throws WorkFlowException {
		// The size comes from "<prefix>.length". For example, CACertName.length=2 requires
		// CACertName.1 and CACertName.2, and 0 requires none. A non-numeric length makes parseInt
		// throw NumberFormatException.
		String listLengthStr = processParm(prefixName+".length", isRequired, wfc, config);
		if (listLengthStr == null) return; // not found - not required
		int listSize = Integer.parseInt(listLengthStr);
		for (int i=1; i<=listSize;i++) {
			processParm(prefixName+"."+i, true, wfc, config);			
		}
	}
	private static String processParm(String parmName, boolean isParmRequired, 
			WorkFlowContext wfc, Properties config) throws WorkFlowException {
		// A non-empty workflow value is copied into config. An absent or empty one falls back to
		// config without writing anything back.
		String parmValue = wfc.getParm(parmName);
		if (parmValue==null || parmValue.length()==0) {
			// if not passed in, pick up from properties, no error
			parmValue = (String)config.get(parmName);
		} else {
			config.put(parmName, parmValue);
		}
		if (isParmRequired) {
			// The check runs after the fallback, so a value present only in config satisfies a
			// required parameter.
			checkParm(wfc, parmName, parmValue);
		}
		return parmValue;
	}
}
