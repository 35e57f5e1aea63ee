package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessageHeaders;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.ApplicationContextType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.EventActionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.EventStatusEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.ExchangeReferenceType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.ExchangeVisibilityEvent;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.ExchangeVisibilityEventData;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.ExchangeVisibilityEventListType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.ExternalReferenceType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.ExternalReferencesType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.StorageReferenceType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.StorageReferencesType;
import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.util.concurrent.ObjectPoolException;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Used to create Visibility event messages for the event destination.
 */
public class VisEventHelper {

	/**
	 * Timestamps must carry three-digit milliseconds and a numeric zone offset such as -0500. The
	 * same pattern is used for the sent, received and expiration headers.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");    

	/**
	 * The header name to attach grouping information to messages.
	 */
	public static final String GROUP_ID = "headerGroupId";

	/** Logger to be used for logging */
	private static Logger logger = Utils.getMsgFabricLogger();

	/**
	 * Create an event message with the given content parameters. The marshaling
	 * from the event object to an XML string is performed and stuffed into
	 * the body of a flat message.
	 * 
	 * @param map The content parameters for the message
	 * @return An event message ready to be sent on an event destination
	 * @throws JAXBException
	 * @throws ParseException 
	 */
	public static FlatMessage createEventMessage(Map<String, String> map) throws JAXBException,ParseException {
		// Create the event headers
		XMessageHeaders headers = new XMessageHeaders();
		headers.setMessageID(map.get("messageID"));
		headers.setGroupId(map.get("groupID"));
		headers.setCorrelationId(map.get("correlationID"));
		// When the key is absent the header is left unset rather than false. Any value other than
		// "true" (case-insensitive) gives false.
		if ( map.get("redeliveryFlag") != null )
			headers.setRedeliveryFlag(Boolean.parseBoolean(map.get("redeliveryFlag")));
		headers.setMessageType(ExchangeVisibilityEvent.class.getName());
		headers.setMessageVersion(map.get("messageVersion"));
		// Check if sentFrom is null, and if it is default to SI
		if ( map.get("sentFrom") == null )
			headers.setSentFrom("SI");
		else
			headers.setSentFrom(map.get("sentFrom"));
		headers.setReplyTo(map.get("replyTo"));
		if ( map.get("sentTimestamp") != null  ) {	
			try {
				// If the value fails to parse, it is logged with the raw text and rethrown with
				// offset 0. The caller then sees only a generic message naming the field.
				Date tmpDate = ((DateFormat) dateFormat.clone()).parse(map.get("sentTimestamp"));
				Calendar cal = Calendar.getInstance();
				cal.setTime(tmpDate);		    
				headers.setSentTS(cal);
			} catch(ParseException px) {
				logger.logException("sentTimestamp cannot be parsed as " + map.get("sentTimestamp"), px);
				throw new ParseException("sentTimestamp cannot be parsed. See Log", 0);
			}
		}
		if ( map.get("receivedTimestamp") != null ) {
			try {
				Date receivedDate = ((DateFormat) dateFormat.clone()).parse(map.get("receivedTimestamp"));
				Calendar cal = Calendar.getInstance();
				cal.setTime(receivedDate);
				headers.setRevceivedTimestamp(cal);
			} catch(ParseException px) {
				logger.logException("receivedTimestamp cannot be parsed as " + map.get("receivedTimestamp"), px);
				throw new ParseException("receivedTimestamp cannot be parsed. See Log", 0);
			}
		}

		if ( map.get("expirationTimestamp") != null ) {
			try {
				Date expDate = ((DateFormat) dateFormat.clone()).parse(map.get("expirationTimestamp"));
				Calendar cal = Calendar.getInstance();
				cal.setTime(expDate);
				headers.setExpirationTimestamp(cal);
			} catch(ParseException px) {
				logger.logException("expirationTimestamp cannot be parsed as " + map.get("expirationTimestamp"), px);
				throw new ParseException("expirationTimestamp cannot be parsed. See Log", 0);
			}
		}

		// Integer.valueOf throws an unchecked NumberFormatException for non-numeric text. Unlike
		// the timestamp fields, this is neither logged nor wrapped here.
		if ( map.get("priority") != null )
			headers.setPriority(Integer.valueOf(map.get("priority")));
		if ( map.get("sequenceNumber") != null )
			headers.setSequenceNumber(Integer.valueOf(map.get("sequenceNumber")));
		if ( map.get("sequenceTotal") != null )
			headers.setSequenceTotal(Integer.valueOf(map.get("sequenceTotal")));
		headers.setErrorDestination(map.get("errorDestination"));
		headers.setFailoverDestination(map.get("failoverDestination"));

		// Create the event list that'll go into the body
		ExchangeVisibilityEvent eve = new ExchangeVisibilityEvent();
		// The body holds a list, but this method always adds exactly one event data entry.
		ExchangeVisibilityEventListType listType = new ExchangeVisibilityEventListType();
		eve.setHeaders(headers);
		eve.setBody(listType);

		// Build out the event data
		List<ExchangeVisibilityEventData> list = listType.getExchangeVisibilityEventData();
		ExchangeVisibilityEventData evData = new ExchangeVisibilityEventData();

		ApplicationContextType appContext = new ApplicationContextType();
		appContext.setComponent(map.get("appContextComponent"));
		appContext.setMember(map.get("appContextMember"));
		appContext.setServiceInstanceName(map.get("appContextServiceInstanceName"));
		evData.setApplicationContext(appContext);

		evData.setCustomText(map.get("customText"));
		// Enum valueOf matches the constant name exactly. A missing key throws
		// NullPointerException and an unknown name throws IllegalArgumentException, so eventAction
		// and eventStatus are effectively required.
		evData.setEventAction(EventActionType.valueOf(map.get("eventAction")));
		evData.setEventData(map.get("eventData"));
		// The event time is the moment this message is built. The map is never consulted for it.
		evData.setEventDateTime(Calendar.getInstance());
		evData.setEventStatus(EventStatusEnumType.valueOf(map.get("eventStatus")));
		evData.setTransactionId(map.get("TransactionId"));
		evData.setReferenceId(map.get("referenceId"));
		// isFinal always gets a value and defaults to false, whereas isProcessing stays unset when
		// absent.
		if ( map.get("isFinal") != null )
			evData.setIsFinal(Boolean.parseBoolean(map.get("isFinal")));
		else 
			evData.setIsFinal(Boolean.FALSE);
		if ( map.get("isProcessing") != null)
			evData.setIsProcessing(Boolean.parseBoolean(map.get("isProcessing")));
		evData.setProcessId(map.get("processID"));
		// Check if stage value is null, if it is then default to configured Stage value
		if ( map.get("stage") != null)
			evData.setStage(map.get("stage"));
		else
			evData.setStage(Utils.getEventStage());
		evData.setRole(map.get("role"));
		evData.setExchangeProfileId(map.get("exchangeProfileID"));

		// Create the external references objects and add to the 
		// event data
		ExternalReferencesType exRefs = new ExternalReferencesType();
		List<ExternalReferenceType> extRefList = exRefs.getExternalReference();
		int extRefCounter = 1;
		// Keys are numbered from 1 and the loop stops at the first missing number. With
		// extRefKey1, extRefKey2 and extRefKey4, only two references are added. A reference's
		// value and auditable flag may be absent.
		while ( map.get("extRefKey" + extRefCounter) != null ) {
			ExternalReferenceType tmpExRef = new ExternalReferenceType();
			tmpExRef.setKey(map.get("extRefKey" + extRefCounter));
			tmpExRef.setValue(map.get("extRefValue" + extRefCounter));
			if ( map.get("extRefAuditable" + extRefCounter) != null)
				tmpExRef.setAuditable(Boolean.parseBoolean(map.get("extRefAuditable" + extRefCounter)));
			extRefList.add(tmpExRef);
			extRefCounter++;
		}
		// With no numbered keys the element is left out entirely rather than sent empty.
		if ( extRefList.size() > 0 )
			evData.setExternalReferences(exRefs);

		// Create the exchange reference object and add to the
		// event data
		ExchangeReferenceType exchRef = new ExchangeReferenceType();
		exchRef.setSenderAlias(map.get("exchangeRefSenderAlias"));
		exchRef.setReceiverAlias(map.get("exchangeRefReceiverAlias"));
		exchRef.setLookupAlias(map.get("exchangeRefLookupAlias"));
		evData.setExchangeReference(exchRef);

		// Create the storage references objects and add to the
		// event data
		StorageReferencesType storRefs = new StorageReferencesType();
		List<StorageReferenceType> storRefList = storRefs.getStorageReference();
		int storRefCounter = 1;
		// Storage references are counted the same way, driven only by storRefStorageID. The other
		// numbered fields for an index are optional.
		while ( map.get("storRefStorageID" + storRefCounter) != null ) {
			StorageReferenceType tmpStorRef = new StorageReferenceType();
			tmpStorRef.setStorageId(map.get("storRefStorageID" + storRefCounter));
			tmpStorRef.setContentId(map.get("storRefContentID" + storRefCounter));
			tmpStorRef.setEncoding(map.get("storRefEncoding" + storRefCounter));
			tmpStorRef.setFileName(map.get("storRefFileName" + storRefCounter));
			tmpStorRef.setMimeType(map.get("storRefMimeType" + storRefCounter));
			if ( map.get("storRefIsPrimary" + storRefCounter) != null )
				tmpStorRef.setIsPrimary(Boolean.parseBoolean(map.get("storRefIsPrimary" + storRefCounter)));
			if ( map.get("storRefIsInline" + storRefCounter) != null )
				tmpStorRef.setIsInline(Boolean.parseBoolean(map.get("storRefIsInline" + storRefCounter)));
			storRefList.add(tmpStorRef);
			storRefCounter++;
		}
		// The storage references element is omitted when none were found.
		if ( storRefList.size() > 0 )
			evData.setStorageReferences(storRefs);	

		evData.setRawData(map.get("rawData"));
		evData.setRawDataEncoding(map.get("rawDataEncoding"));

		list.add(evData);

		// Convert to a string
		try {
			// The marshaller is borrowed from a shared pool and handed back after the
			// marshal attempt. A JAXBException from marshal propagates straight to the caller.
			JaxbPool pool = JaxbPool.getInstance();
			Marshaller m = (Marshaller) pool.getVisMarshallerPool().
					borrowObject();
			StringWriter sw = new StringWriter();
			try {
				m.marshal(eve, sw);
			} finally {
				pool.getVisMarshallerPool().returnObject(m);
			}

			// Create the flat message
			FlatMessage fm = new FlatMessage();
			// Headers travel twice: as flat message entries for routing, and inside the marshalled
			// XML body.
			fm.addEntrySet(headers.getHeaders().entrySet());
			// Set the message body
			fm.setBody(sw.toString());
			return fm;

		} catch ( ObjectPoolException opx ) {
			logger.logException("VisEventHelper.createEventMessage caught exception: " + opx.getMessage(),
					opx);
			// Pool failures are wrapped as JAXBException, so callers handle one checked type for
			// all conversion problems.
			throw new JAXBException("Failed getting Object pool: " + opx.getMessage(), opx);

		} catch (InterruptedException ix) {
			logger.logException("VisEventHelper.createEventMessage caught exception: " + ix.getMessage(),
					ix);
			// This restores the interrupt flag that was cleared when the InterruptedException was
			// thrown, so code further up can still see the interruption.
			Thread.currentThread().interrupt();
			throw new JAXBException("Getting Object pool interrupted " + ix.getMessage(), ix);
		}
	}


}
