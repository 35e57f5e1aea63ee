package com.ibm.b2b.services.businessdoc;

import com.ibm.b2b.services.msgfabric.FlatMessage;

import java.util.HashMap;
import java.util.Map;

/** 
 * The companion class to VisEventFlatMessageWFC. Each VisEventFlatMessage 
 * contains both the Message Header fields and Message Body fields.
 * The header fields come from a FlatMessage instance.
 */
public class VisEventFlatMessage extends FlatMessage {

	public static final String CUSTOM_TEXT = "customText";
	public static final String EVENT_ACTION = "eventAction";
	public static final String EVENT_DATA = "eventData";
	public static final String EVENT_STATUS = "eventStatus";
	public static final String REFERENCE_ID = "referenceId";
	public static final String IS_FINAL = "isFinal";
	public static final String IS_PROCESSING = "isProcessing";
	public static final String PROCESS_ID = "processID";
	public static final String TRANSACTION_ID = "TransactionId";
	public static final String STAGE = "stage";
	public static final String ROLE = "role";
	public static final String APP_CTX_MEMBER = "appContextMember";
	public static final String APP_CTX_COMPONENT = "appContextComponent";
	public static final String APP_CTX_SVC_INST_NAME = "appContextServiceInstanceName";
	public static final String EXCH_PROFILE_ID = "exchangeProfileID";
	public static final String EXCH_REF_SENDER_ALIAS = "exchangeRefSenderAlias";
	public static final String EXCH_REF_REC_ALIAS = "exchangeRefReceiverAlias";
	public static final String EXCH_REF_LOOKUP_ALIAS = "exchangeRefLookupAlias";
	// These three fields can be repeated
	public static final String EXT_REF_KEY = "extRefKey";
	public static final String EXT_REF_VALUE = "extRefValue";
	public static final String EXT_REF_AUDITABLE = "extRefAuditable";
	// Storage reference fields can be repeated as well
	public static final String STOR_REF_STOR_ID = "storRefStorageID";
	public static final String STOR_REF_FILENAME = "storRefFileName";
	public static final String STOR_REF_ENCODING = "storRefEncoding";
	public static final String STOR_REF_MIME_TYPE = "storRefMimeType";
	public static final String STOR_REF_IS_PRIMARY = "storRefIsPrimary";
	public static final String STOR_REF_IS_INLINE = "storRefIsInline";
	public static final String STOR_REF_CONTENT_ID = "storRefContentID";
	public static final String RAW_DATA = "rawData";
	public static final String RAW_DATA_ENCODING = "rawDataEncoding";
	
	/**
	 * The body is stored as the map's toString form, for example "{a=1, b=2}"; getBodyMap parses
	 * that same shape back.
	 */
	public void setBody(Map<String, String> body) {
	    	setBody(body.toString());
	}
	
	/**
	 * Rebuilds the map from a body written by setBody. Returns an empty map when the body does not
	 * start with '{' or does not end with '}'.
	 */
	public Map<String, String> getBodyMap()
	{
		char OB = '{';
		char CB = '}';
		String COMMA = ", ";
		char EQUAL = '=';
		Map<String, String> retval = new HashMap<String, String>();
	
		// We will do some very simple parsing.
		String body = getBody();
	
		// Does it start with { and end with }?
		if( body.indexOf( OB )==0 && body.lastIndexOf( CB )==body.length()-1 )
		{
			String contents = body.substring(1, body.length()-1);
			// Splitting on ", " cuts a value that itself contains ", " into pieces; a piece without
			// '=' is joined back onto the value before it.
			String[] parts = contents.split(COMMA, -1);
			String lastKey = null;
			for( String part : parts ) {
				// Only the first '=' separates key and value, so "k=a=b" gives key "k" and value
				// "a=b".
				int eqLoc = part.indexOf(EQUAL); 
				if (eqLoc!= -1 )
				{
					lastKey = part.substring(0,eqLoc);
					retval.put( lastKey, part.substring(eqLoc+1));
				}
				else if (lastKey != null)
				{
					retval.put( lastKey, retval.get(lastKey) + COMMA + part);
				}
			}
		}
		return retval;
		
	}
}
