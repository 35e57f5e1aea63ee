package com.ibm.b2b.services.businessdoc;

import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.FlatMessageWFCHelper;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Creates a message of this type by pulling data from a WorkFlowContext.
 *
 */
public class VisEventFlatMessageWFC {
    
    /**
     * Properties are loaded once per instance from the "msgfabric" group and serve as fallbacks
     * for the app context parameters.
     */
    private static final Logger logger = Utils.getMsgFabricLogger();
    private static final String MEG_PROPERTIES_TAG = "msgfabric";
  	private Properties megProps = Manager.getProperties(MEG_PROPERTIES_TAG);

    private WorkFlowContext wfc;
    
    
    public VisEventFlatMessageWFC( WorkFlowContext wfc )
    {
    	this.wfc = wfc;
    }
    
   
	/**
	 * Creates a Map containing the parameters listed
	 * in the parms argument. 
	 * 
	 * @param parms
	 * @return A Map containing the parm values.
	 */
	private Map<String, String> createParmMap( String[] parms ) {
		// Optional parameters: a parameter that is absent from the workflow context is simply left
		// out of the map.
		Map<String, String> retval = new HashMap<String, String>();
		String value;
		for( String parm : parms ) 
		{
			value = wfc.getParm( parm );
			if( value!=null )
			{
				retval.put(parm, value);
			}
		}
		return retval;
	}
	
	/**
	 * Adds required parameters to pMap and returns the same map. A missing parameter either falls
	 * back to a msgfabric property or fails the build.
	 */
	private Map<String, String> createReqParmMap( String[] parms, Map<String, String> pMap ) 
			throws WorkFlowException {
		
		String value;
		for( String parm : parms ) 
		{
			value = wfc.getParm( parm );
			if( value!=null )
			{
				pMap.put(parm, value);
			}else{
				// customText may be absent unless eventAction is "custom" (any case); a missing
				// eventAction here throws a NullPointerException.
				if (parm.equals("customText"))
				{
					if (wfc.getParm("eventAction").toString().equalsIgnoreCase("custom"))
						throw new WorkFlowException("[VisEventAdapter] WFC param CustomText cannot be null when EventAction is Custom");
						
				}else{
					// app context values fall back to the msgfabric properties
					if (parm.equals("appContextMember")) {
						// The property value may itself be null, and it is still put into the map
						// under the parameter name.
						value = megProps.getProperty( "app.context.member" );
						pMap.put(parm, value);
					}else if (parm.equals("appContextComponent")) {
						value = megProps.getProperty( "app.context.component" );
						pMap.put(parm, value);
					}else if (parm.equals("appContextServiceInstanceName")) {
						value = megProps.getProperty( "app.context.svcinstname" );
						pMap.put(parm, value);
					}else  //These are a must
					{
						throw new WorkFlowException("[VisEventAdapter] WFC param " + parm + " cannot be null.");
					}
				}
			}
		}
		return pMap;
	}
	
	/**
	 * Adds multiple instances of the parameters listed
	 * in the parms argument to pMap. For each parm, numbers getting appended to
	 * the parameter name starting with 1.
	 * 
	 * @param parms
	 * @param pMap
	 * @return A Map containing the parm values.
	 */
	private Map<String, String> createMultiParmMap( String[] parms, Map<String, String> pMap ) {
		// Numbered parameters are read as name1, name2, and so on, until the first gap. If name1
		// and name3 exist but name2 does not, only name1 is copied.
		Map<String, String> retval = pMap;
		String value=null;
		int refCount = 1;
		
		for( String parm : parms ) 
		{
			refCount = 1;
			value = wfc.getParm( parm+refCount );
			while( value!=null ) 
			{
				retval.put(parm+refCount, value);
				value = wfc.getParm( parm + ++refCount );
			}
		}
		return retval;
	}
	
	public VisEventFlatMessage buildVisEventMessage() throws SQLException, WorkFlowException {
		
		VisEventFlatMessage viseve = new VisEventFlatMessage();
		
		// populate headers
		FlatMessageWFCHelper.collectHeaders(wfc, viseve);

		// populate parms
		// Required Parms we have txId, then MegProperty based params (BP) and WFC params.
	    String[] requiredParms = new String[]{
			VisEventFlatMessage.EVENT_ACTION,
			VisEventFlatMessage.EVENT_STATUS,
			VisEventFlatMessage.CUSTOM_TEXT,
			VisEventFlatMessage.TRANSACTION_ID,
			VisEventFlatMessage.APP_CTX_MEMBER,
			VisEventFlatMessage.APP_CTX_COMPONENT,
			VisEventFlatMessage.APP_CTX_SVC_INST_NAME };
	    
		String[] visEventParms = new String[]{
			VisEventFlatMessage.EVENT_DATA,
			VisEventFlatMessage.REFERENCE_ID,
			VisEventFlatMessage.IS_PROCESSING,
			VisEventFlatMessage.PROCESS_ID,
			VisEventFlatMessage.STAGE,
			VisEventFlatMessage.IS_FINAL,
			VisEventFlatMessage.ROLE,
			VisEventFlatMessage.EXCH_PROFILE_ID,
			VisEventFlatMessage.EXCH_REF_SENDER_ALIAS,
			VisEventFlatMessage.EXCH_REF_REC_ALIAS,
			VisEventFlatMessage.EXCH_REF_LOOKUP_ALIAS,
			VisEventFlatMessage.RAW_DATA,
			VisEventFlatMessage.RAW_DATA_ENCODING
			};
		String[] visEventExtRefParms = new String[]{
			VisEventFlatMessage.EXT_REF_KEY,
			VisEventFlatMessage.EXT_REF_VALUE,
			VisEventFlatMessage.EXT_REF_AUDITABLE
			};
		String[] visEventStorParms = new String[]{
			VisEventFlatMessage.STOR_REF_CONTENT_ID,
			VisEventFlatMessage.STOR_REF_STOR_ID,
			VisEventFlatMessage.STOR_REF_FILENAME,
			VisEventFlatMessage.STOR_REF_ENCODING,
			VisEventFlatMessage.STOR_REF_MIME_TYPE,
			VisEventFlatMessage.STOR_REF_IS_PRIMARY,
			VisEventFlatMessage.STOR_REF_IS_INLINE
			};
		
		// Builds this Message instance's body from the WorkFlowContext.
		Map<String, String> contentMap = createParmMap( visEventParms );
		// Required parameters are applied after the optional ones, so they overwrite any entry
		// with the same key.
		contentMap = createReqParmMap(requiredParms, contentMap);
		contentMap = createMultiParmMap( visEventExtRefParms, contentMap );
		contentMap = createMultiParmMap( visEventStorParms, contentMap );
		viseve.setBody( contentMap );
		
		return viseve;
	}
}
