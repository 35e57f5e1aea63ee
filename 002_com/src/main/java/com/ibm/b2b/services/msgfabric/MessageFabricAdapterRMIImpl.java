/*
 * Adapts remote calls into calls on the message fabric service, looking that service up through
 * OSGi on each call and rethrowing its failures as RemoteException with the stack trace as the
 * message. When syncReceive finds no message, it registers a waiting activity and starts an
 * asynchronous receive with this object as the callback. onMessage later uses the callback target
 * to find the parked workflow context, copies the message into it and resumes that workflow. Two
 * concurrent maps carry that state between the calls, and the last successful configuration is
 * kept so shutdown can release the fabric resources it used.
 */
package com.ibm.b2b.services.msgfabric;

import com.ibm.b2b.services.Utils;
import com.obbenor.woodstock.osgi.OSGiHelper;
import com.obbenor.woodstock.osgi.OSGiServiceException;
import com.obbenor.woodstock.services.IStoppableAdapterRMI;
import com.obbenor.woodstock.services.bootstrap.impl.AbstractLockingBootstrapAdapter;
import com.obbenor.woodstock.services.controller.ActivityData;
import com.obbenor.woodstock.test.performance.PerformanceLogger;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.InitialWorkFlowContextException;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContextCookie;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adapter server implementation that forwards calls to the message fabric service.
 *
 */
public class MessageFabricAdapterRMIImpl extends AbstractLockingBootstrapAdapter implements
                        IMessageFabricAdapterRMI,IStoppableAdapterRMI,IMessageCallback
{
	/**
	 * Last configuration that a syncSend, requestReply or syncReceive completed with;
	 * checkMEGConnection never sets it. It stays null until one of those succeeds, and shutdown
	 * then skips releaseResources.
	 */
	private Properties configInUse;
	
	/**
	 * Filled in during startup from getServiceName, with a fixed fallback name so log lines in
	 * shutdown never print null once startup has run.
	 */
	protected String svcName;
	
	//added for resuming workflow for async Receive
	private ConcurrentHashMap<String, WorkFlowContext> continueWfcMap = new ConcurrentHashMap<String, WorkFlowContext>();
	/**
	 * Keyed by the workflow ID of the waiting process, while continueWfcMap is keyed by the
	 * workflow context ID; onMessage bridges the two through the stored context's getWorkFlowId
	 * converted to a string.
	 */
	private ConcurrentHashMap<String, ActivityData> activityDataMap = new ConcurrentHashMap<String, ActivityData>();

	// Performance Logger constants
	private final static String PERFLOG_MSGFABRICSERVICE_SYNCSEND = "MessageFabricService.syncSend";
	private final static String PERFLOG_MSGFABRICSERVICE_SYNCRECV = "MessageFabricService.syncReceive";
	private final static String PERFLOG_MSGFABRICSERVICE_ASYNCRECV = "MessageFabricService.asyncReceive";
	
	private static final Logger logger = Utils.getMsgFabricLogger();
	
	 /**
     * This method gets invoked in the startup phase.
   	 * 
   	 * @param p configuration Properties.
   	 * 
     */
	public void startupLockingAdapter(Properties p)
	{
		// Status is held at 3 while the SII defaults are merged into the properties and the name
		// is resolved, then set to 0; shutdown sets 4.
		setStatus(3);

        // Add config file defaults from SII Properties
        //
        Utils.addConfigSIIProperties(p);
        
		svcName = getServiceName();
        if(svcName == null)
        {
            svcName = "MessageFabricAdapter";
        }
        setStatus(0);
	}
	
		
	/**
   	 * Invoked when the adapter is shutting down. Releases the message fabric
   	 * resources in use and marks the adapter stopped.
   	 */
	 public void shutdownLockingAdapter() 
 	 {
	     	if (logger.debug) 
	     		logger.logDebug("MessageFabricAdapterRMIImpl.shutdownLockingAdapter " + svcName + " shutting down...");
		    try 
          {
			  // The service is looked up again rather than cached, and resources are released only
			  // if it is found and some call has recorded a configuration.
			  OSGiHelper helper = new OSGiHelper();			        
	          IMessageFabricService mfService = (IMessageFabricService)helper.getService(IMessageFabricService.class.getName());
	          if (mfService != null && configInUse != null)
	      		  mfService.releaseResources(configInUse);
	        } 
		    catch (MessageFabricException ex) 
			{
		        logger.logException("MessageFabricServerAdapterRMIImpl.shutdownLockingAdapter caught excetpion.", ex);
			} 
			catch (Exception ex) {
		        logger.logException("MessageFabricServerAdapterRMIImpl.shutdownLockingAdapter caught excetpion.", ex);
			}

			setStatus(4);
     }
     
  	
	 /**
	   * Refreshes the adapter with the given configuration properties.
	   */
	  @Override
	  public void refreshAdapter (Properties p) 
	  {
		  super.refreshAdapter(p);
	  }


    /**
     * Returns the given message unchanged.
     */
    public String message(String msg)
    {    		
    	return msg;
    }

	@Override
	public void syncSend(FlatMessage msg, Properties config)
			throws RemoteException,MessageSendTimeoutException 
	{
		// Arguments are checked before the service lookup, so a null argument is reported to the
		// remote caller as a RemoteException.
		if (msg == null)
			throw new RemoteException("Message cannot be null.");

		if (config == null)
			throw new RemoteException("Configuration properties cannot be null.");
		
		try 
		{	
			if (logger.debug)
			    logger.logDebug("MessageFabricAdapterRMIImpl.syncSend config: " + Utils.dumpConfig(config));

			OSGiHelper helper = new OSGiHelper();			        
	        IMessageFabricService mfService = (IMessageFabricService)helper.getService(IMessageFabricService.class.getName());
			         
	        // The timing bracket is only closed when the send returns normally; if syncSend
	        // throws, stopLogging is skipped.
	        if (PerformanceLogger.isEnabled) 
	        {
				PerformanceLogger.startLogging(PERFLOG_MSGFABRICSERVICE_SYNCSEND, null, 4);
			}
	        
	        mfService.syncSend(msg, config);
	        
	        if (PerformanceLogger.isEnabled) 
	        {
				PerformanceLogger.stopLogging(PERFLOG_MSGFABRICSERVICE_SYNCSEND, null, 4);
			}
	        
		} 
		catch (MessageFabricException ex) {
			logger.logException("MessageFabricAdapterRMIImpl.syncSend caught excetpion.", ex);
			throw new RemoteException(Utils.getStackTrace(ex));
		}
		catch (OSGiServiceException ex) 
		{
			logger.logException("MessageFabricAdapterRMIImpl.syncSend caught excetpion.", ex);
			throw new RemoteException(Utils.getStackTrace(ex));
		}
		// Reached only after a successful send, so a failed call leaves the previous configuration
		// in place for shutdown.
		configInUse = config;
	}
    
	@Override
	public FlatMessage requestReply(FlatMessage msg, Properties config)
			throws RemoteException, MessageSendTimeoutException {
		if (msg == null)
			throw new RemoteException("Message cannot be null.");

		if (config == null)
			throw new RemoteException("Configuration properties cannot be null.");
		FlatMessage response = null;
		try 
		{	
			if (logger.debug)
			    logger.logDebug("MessageFabricAdapterRMIImpl.syncSend config: " + Utils.dumpConfig(config));

			OSGiHelper helper = new OSGiHelper();			        
	        IMessageFabricService mfService = (IMessageFabricService)helper.getService(IMessageFabricService.class.getName());
			         
	        if (PerformanceLogger.isEnabled) 
	        {
				// requestReply is timed under the syncSend key, so its timings are recorded
				// together with plain sends.
				PerformanceLogger.startLogging(PERFLOG_MSGFABRICSERVICE_SYNCSEND, null, 4);
			}
	        
	        response = mfService.requestReply(msg, config);
	        
	        if (PerformanceLogger.isEnabled) 
	        {
				PerformanceLogger.stopLogging(PERFLOG_MSGFABRICSERVICE_SYNCSEND, null, 4);
			}
	        configInUse = config;
	        return response;
		} 
		catch (MessageFabricException ex) {
			logger.logException("MessageFabricAdapterRMIImpl.syncSend caught excetpion.", ex);
			throw new RemoteException(Utils.getStackTrace(ex));
		}
		catch (OSGiServiceException ex) 
		{
			logger.logException("MessageFabricAdapterRMIImpl.syncSend caught excetpion.", ex);
			throw new RemoteException(Utils.getStackTrace(ex));
		}
	}

	@Override
	public FlatMessage syncReceive(WorkFlowContext wfc, Properties config) throws RemoteException 
	{
		if (wfc == null)
        	throw new RemoteException("WorkFlowContext cannot be null.");   
        
        if (config == null)
        	throw new RemoteException("Configuration properties cannot be null.");   
        
        try {        	
        		        	
			OSGiHelper helper = new OSGiHelper();			        
	        IMessageFabricService mfService = (IMessageFabricService)helper.getService(IMessageFabricService.class.getName());
	        
	        if (PerformanceLogger.isEnabled) 
	        {                
				PerformanceLogger.startLogging(PERFLOG_MSGFABRICSERVICE_SYNCRECV, null, 4);
			}
                        
	        // A null result means no message was available; the caller still gets null back, but
	        // the workflow is parked for a later delivery.
	        FlatMessage fm = mfService.syncReceive(config);
	        if (PerformanceLogger.isEnabled) 
	        {
				PerformanceLogger.stopLogging(PERFLOG_MSGFABRICSERVICE_SYNCRECV, null, 4);
			}
	        
	        //if no message is returned from syncReceive, start an asycReceive for pick up message later
	        if(fm == null)
	        {
	        	// The activity is registered with the workflow ID as a string, and
	        	// addAsyncReceiveActivityData stores it under that ID so onMessage can unregister
	        	// it once the workflow resumes.
	        	ActivityData activityData = wfc.registerActivity(wfc.getServiceName(), "Waiting for message", "MessageFabricAdapter Sync Receive", "Waiting...", 
	        																			String.valueOf(wfc.getWorkFlowId()));
	        	addAsyncReceiveActivityData(activityData);
	        	addAsyncReceiveWFC(wfc, config, mfService);
	        }
	        configInUse = config;
	        return fm;
        }
        catch (MessageFabricException ex) 
		{
        	logger.logException("MessageFabricAdapterRMIImpl.syncReceive caught excetpion.", ex);
        	throw new RemoteException(Utils.getStackTrace(ex));
		}
		catch (OSGiServiceException ex) 
		{
			logger.logException("MessageFabricAdapterRMIImpl.syncReceive caught excetpion.", ex);
			throw new RemoteException(Utils.getStackTrace(ex));
		}
	}

	/**
	 * Stores the waiting activity under its workflow ID, rejecting a null activity or one without
	 * an ID; a second registration for the same ID replaces the first.
	 */
	private void addAsyncReceiveActivityData(ActivityData activityData) 
	{
		if(activityData == null)
		{
			throw new IllegalArgumentException("ActivityData cannot be null.");
		}
		else
		{
			String wfId = activityData.getWfId();
			if(wfId == null)
			{
				throw new IllegalArgumentException("ActivityData does not have a workflow ID");
			}
			else
			{						
				activityDataMap.put(wfId, activityData);
			}
		}
					
	}

	/**
	 * Mutates the caller's config: TargetKey becomes the workflow context ID and OneMessageHandler
	 * is set to true, and this same object is then recorded as configInUse by syncReceive.
	 */
	private void addAsyncReceiveWFC(WorkFlowContext wfc, Properties config, IMessageFabricService mfService) throws MessageFabricException,RemoteException 
	{
		
		if (wfc == null)
        	throw new RemoteException("WorkFlowContext cannot be null.");   
        
        if (config == null)
        	throw new RemoteException("Configuration properties cannot be null.");   
      
        // The context ID is the key the fabric is expected to hand back as the onMessage target,
        // e.g. a TargetKey of ctx-42 makes a later onMessage("ctx-42", msg) find this wfc.
        String targetKey = wfc.getWorkFlowContextId();
        config.put("TargetKey", targetKey);
        //set the property OneMessageHandler
        config.put("OneMessageHandler", "true");
        //add 'targetKey <-> wfc' to continueWFCMap
        continueWfcMap.put(targetKey, wfc);
                
        // The map entry is stored before asyncReceive is called, so the context can be found even
        // if delivery happens while that call is still running.
        if (PerformanceLogger.isEnabled) 
        {
			PerformanceLogger.startLogging(PERFLOG_MSGFABRICSERVICE_ASYNCRECV, null, 4);
		}
        
        //call mfService.asynReceive
        mfService.asyncReceive(this, config);
        
        if (PerformanceLogger.isEnabled) 
        {
			PerformanceLogger.stopLogging(PERFLOG_MSGFABRICSERVICE_ASYNCRECV, null, 4);
		}        
	}

	/**
	 * Callback for messages from the asynchronous receive; a target with no parked context is
	 * ignored and the message is dropped without logging.
	 */
	@Override
	public void onMessage(String target, FlatMessage msg) 
	{
		if (target == null)
			throw new IllegalArgumentException("Unknown tartget");
		if (msg == null)
			throw new IllegalArgumentException("Message received should not be null.");
		
		if (logger.debug)
            logger.logDebug("MessageFabricAdapterRMIImpl.onMessage continueWfcMap: " + this.continueWfcMap);
		
		WorkFlowContext continueWfc = continueWfcMap.get(target);
		if (continueWfc != null)
		{
			try
			{
				// The activity map is keyed by the workflow ID, so the numeric ID from the context
				// is converted to the same string form used when it was stored.
				String wfId = String.valueOf(continueWfc.getWorkFlowId());
				ActivityData activityData = activityDataMap.get(wfId);
				
	        	// Builds a continue request for the parked context with status 0, an empty
	        	// advanced status and a status report naming the resumed workflow.
	        	InitialWorkFlowContext iwfc = new InitialWorkFlowContext();
	        	iwfc.setInitiatorName("MessageFabricAdapter"); 
	        	iwfc.setContinueWfcId(continueWfc.getWorkFlowContextId());
	        	iwfc.setContinueStatus(0);
	        	iwfc.setContinueAdvancedStatus("");
	        	iwfc.setContinueStatusRpt("Status_Report","Successfully RESUMED waiting business process " + wfId + ".");
	        	
	        	// The message is copied into the parked context's process data before that context
	        	// is set as the merge source, so the resumed workflow sees the message.
	        	FlatMessageWFCHelper.toProcessData(continueWfc, msg);
	        	
	        	iwfc.setMergeWFC(continueWfc);
	        	// The user token is carried over only when the parked context has one.
	        	if (continueWfc.getUserToken() != null) 
	        		iwfc.setUserToken(continueWfc.getUserToken());

	        	// The activity and both map entries are cleared only after continueWorkFlow
	        	// returns; if it throws, the entries remain, so another message with the same
	        	// target would try the resume again.
	        	WorkFlowContextCookie cookie = iwfc.continueWorkFlow(1);
				if (cookie != null && logger.debug)
					logger.logDebug("MessageFabricAdapterRMIImpl successfully resumed WorkFlowId: " + cookie.getWorkFlowId());
	        	
				// unregister activity
				continueWfc.unregisterActivity(activityData);
				
				//remove from continueWfcMap
				continueWfcMap.remove(target);
				//remove from ActivityData Map
				activityDataMap.remove(wfId);
			}
			catch (InitialWorkFlowContextException iwfce)
			{
				// The failure is only logged; nothing is thrown back to the message fabric.
				logger.logException("Caught InitialWorkFlowContextException in MessageFabricAdatperRMIImple.onMessage(): ", iwfce);
			}
		}
	}

	/**
	 * Returns the service's integer result unchanged and, unlike the send and receive calls,
	 * leaves configInUse untouched.
	 */
	@Override
	public int checkMEGConnection (Properties config) throws RemoteException, MessageSendTimeoutException {
		if (config == null)
			throw new RemoteException("Configuration properties cannot be null.");
		// some logging before returns result
		try 
		{	
			// These debug messages are logged without checking logger.debug first, unlike the
			// other methods.
			logger.logDebug("MessageFabricAdapterRMIImpl.checkMEGConnection gets osgi helper reference ");
			OSGiHelper helper = new OSGiHelper();			        
	        IMessageFabricService mfService = (IMessageFabricService)helper.getService(IMessageFabricService.class.getName());
	        logger.logDebug("MessageFabricAdapterRMIImpl.checkMEGConnection calls checkMEGConnection ");
	        int result = mfService.checkMEGConnection(config);
	        logger.logDebug("MessageFabricAdapterRMIImpl.checkMEGConnection returns result " + result);
	        return result;
		} 
		catch (MessageFabricException ex) {
			logger.logException("MessageFabricAdapterRMIImpl.checkMEGConnection caught excetpion.", ex);
			throw new RemoteException(Utils.getStackTrace(ex));
		}
		catch (OSGiServiceException ex) 
		{
			logger.logException("MessageFabricAdapterRMIImpl.checkMEGConnection caught OSGiServiceException.", ex);
			throw new RemoteException(Utils.getStackTrace(ex));
		}
	}
}
