package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.messagefabric.MessageHeaders;
import com.ibm.b2b.messagefabric.StringMessage;
import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Business process string message, wrapping the fabric's StringMessage
 * built from a FlatMessage.
 */
public class BPStringMessage { 
	
	private static Logger logger = Utils.getMsgFabricLogger();
	
	/**
	 * Default ID.
	 */
	private static final long serialVersionUID = 8305103870868760777L;
	
	/**
	 * Fabric's StringMessage implementation is wrapped around with BPStringMessage.
	 */	
	private StringMessage strMsg;    

	/**
	 * Constructs an instance of BPStringMessage.
	 * 
	 * @param fm
	 *            FlatMessage
	 */
	public  BPStringMessage(FlatMessage fm) {
		// Payload
	    strMsg = new StringMessage(fm.getBody());
	    
	    // send header namespace if specified in flat message, else use default namespace
	    String namespace = fm.getNamespace(); 
	    // Headers without a namespace on the flat message go under "defaultns".
	    if (namespace == null) 
	    	namespace = "defaultns";

	    // Headers
	    MessageHeaders headers = strMsg.getHeaders();
	    // Throws IllegalArgumentException through convertMap if the flat message has no header
	    // map.
	    headers.putAll(namespace, convertMap(fm.getHeaderMap()));
	}

	/**
	 * Convert the map of string values into a map that fabric understands
	 * i.e. a map of values that are more specific types.  This updates the
	 * known integer values to be integers, known date/time values to be 
	 * Calendar objects and known boolean values to be booleans.
	 * 
	 * @param map string header values
	 * @return map of typed header values
	 */
	private Map<String, Object> convertMap(Map<String, String> map) {
	    if (map == null) {
	        throw new IllegalArgumentException("Input map cannot be null.");
	    }

	    Map<String, Object> outMap = new HashMap<String, Object>();
	    // Every header is copied as a string first; known keys below are then overwritten with
	    // typed values.
	    outMap.putAll(map);
	    // Only these fixed names are converted; any other header stays a string.
	    String[] intHeaders = { "priority", "sequenceNumber", "sequenceTotal" };
	    String[] dateHeaders = { "expirationTimestamp", "receivedTimestamp", "sentTimestamp" };
	    String[] boolHeaders = { "redeliveryFlag" };
	    for (String header : intHeaders) {
	        String val = map.get(header);
	        if (val != null) {
	            Integer intVal = null;
	            try {
	                intVal = Integer.parseInt(val);
	            } catch (NumberFormatException e) {
	            	logger.logException("BPStringMessage.convertMap Could not parse int:" + val + " default to 0", e);
	                // An unparsable integer header becomes 0 rather than failing the message, e.g.
	                // priority "high" gives 0.
	                intVal = new Integer(0);
	            }
	            outMap.put(header, intVal);
	        }
	    }
	    for (String header : dateHeaders) {
	        String val = map.get(header);
	        if (val != null) {
	            Date date = null;
	            // A new formatter per header is used because SimpleDateFormat is not thread-safe;
	            // lenient parsing accepts out-of-range fields such as month 13 by rolling them
	            // over.
	            SimpleDateFormat sdf = new SimpleDateFormat(Utils.getDateFormatPattern());
	            sdf.setLenient(true);
	            try {
	                date = sdf.parse(val);
	            } catch (ParseException e) {
	            	logger.logException("BPStringMessage.convertMap Could not parse date:" + val + " header " + header + " is left as is.", e);
	                // On a parse failure the header keeps its original string value from the copy
	                // above.
	                continue;
	            }
	            Calendar cal = Calendar.getInstance();
	            cal.setTime(date);
	            outMap.put(header, cal);
	        }
	    }
	    for (String header : boolHeaders) {
	        String val = map.get(header);
	        if (val != null) {
                // Anything other than "true", ignoring case, becomes false, so "yes" yields false.
                Boolean value = Boolean.parseBoolean(val);
                outMap.put(header, value);
	        }
	    }
	    return outMap;
	}

	/**
	 * Returns the body followed by the header entries.
	 * 
	 * @return body and headers as a string
	 */
	public String toString() {
		// Headers are appended straight after the body with no separator, e.g. body "abc" gives
		// "abc[...]".
		StringBuffer sb = new StringBuffer();
		sb.append(strMsg.getBody());
		sb.append(strMsg.getHeaders().entrySet());				
		return (sb.toString());		
	}
	
	/**
	 * Getter for the wrapped StringMessage.
	 * 
	 * @return StringMessage
	 */
	public StringMessage getStrMsg() {
		return strMsg;
	}
}
