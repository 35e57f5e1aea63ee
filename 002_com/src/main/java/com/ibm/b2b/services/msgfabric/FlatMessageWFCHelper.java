package com.ibm.b2b.services.msgfabric;

import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.util.Map;

/**
 * This is the helper class to move message headers and body between a
 * FlatMessage and a workflow context.
 *
 *
 */
public class FlatMessageWFCHelper {

	/**
	 * Copies the known header parameters of a workflow context to the flat
	 * message header map.
	 *
	 * @param wfc -
	 *            workflow context, which cannot be null.
	 * @param fm -
	 *            flat message, which should not be null.
	 * @throws IllegalArgumentException -
	 *             if the flat message or workflow context is null
	 */
	public static void collectHeaders(WorkFlowContext wfc, FlatMessage fm) {
		if (wfc == null)
			throw new IllegalArgumentException("null workflow context.");
		if (fm == null)
			throw new IllegalArgumentException("Message should not be null.");

		String[] headers = {IMessageFabricService.HEADER_MSG_ID, IMessageFabricService.HEADER_CORRELATION_ID,
				IMessageFabricService.HEADER_GROUP_ID, IMessageFabricService.HEADER_MSG_TYPE,
				IMessageFabricService.HEADER_MSG_VERSION, IMessageFabricService.HEADER_REDELIVERY_FLAG,
				IMessageFabricService.HEADER_SENT_FROM, IMessageFabricService.HEADER_SENT_TS,
				IMessageFabricService.HEADER_REPLY_TO, IMessageFabricService.HEADER_SEQUENCE_TOTAL,
				IMessageFabricService.HEADER_SEQUENCE_NUMBER, IMessageFabricService.HEADER_RECEIVED_TIMESTAMP,
				IMessageFabricService.HEADER_EXPIRATION_TIMESTAMP, IMessageFabricService.HEADER_PRIORITY,
				IMessageFabricService.HEADER_ERROR_CHANNELID, IMessageFabricService.HEADER_FAILOVER_CHANNELID};

		// Only these known keys are copied. Absent parameters are skipped, so existing headers
		// with those keys stay.
		for (String header : headers) {
			String value = wfc.getParm(header);
			if (value != null) {
				fm.addHeader(header, value);
			}
		}

	}

	/**
	 * Copies the message body to a new primary document and the message
	 * headers to the workflow content.
	 *
	 * @param wfc -
	 *            workflow context, which cannot be null.
	 * @param fm -
	 *            flat message, which should not be null.
	 * @throws IllegalArgumentException -
	 *             if message or workflow context is null
	 */
	public static void toProcessData(WorkFlowContext wfc, FlatMessage fm) {
		if (wfc == null)
			throw new IllegalArgumentException("null workflow context.");
		if (fm == null)
			throw new IllegalArgumentException("Message should not be null.");

		Document doc = wfc.newDocument();
		// A null body throws a NullPointerException here, before any header is set. getBytes uses
		// the platform default charset.
		doc.setBody(fm.getBody().getBytes());
		// Headers are set before the document is made primary, so the content is in place when the
		// document becomes visible.
		setHeaders(wfc, fm);
		wfc.putPrimaryDocument(doc);
	}

	/**
	 * Copies the message headers to flow content.
	 *
	 * @param wfc -
	 *            workflow context, which cannot be null.
	 * @param fm -
	 *            flat message, which should not be null.
	 * @throws IllegalArgumentException -
	 *             if message or workflow context is null
	 */
	public static void setHeaders(WorkFlowContext wfc, FlatMessage fm) {
		if (wfc == null)
			throw new IllegalArgumentException("null workflow context.");
		if (fm == null)
			throw new IllegalArgumentException("Message should not be null.");

		// Every header is copied, not just the known keys that collectHeaders reads.
		for (Map.Entry<String, String> entry : fm.getHeaderMap().entrySet()) {
			wfc.setWFContent(entry.getKey(), entry.getValue());
		}
	}

}
