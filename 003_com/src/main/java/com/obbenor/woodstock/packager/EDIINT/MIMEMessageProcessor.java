package com.obbenor.woodstock.packager.EDIINT;

import com.obbenor.woodstock.packager.MIME.MIMEMessage;

import java.net.URL;

import javax.mail.internet.InternetAddress;

/**
 * Reads from the headers of a received EDIINT message what is needed before it is taken apart:
 * who sent it to whom, its Message-ID and the receipt asked for (MessageInfo).
 */
public class MIMEMessageProcessor {
	private String m_ssFromHeader;
	private String m_ssToHeader;
	private String m_ssMessageIDHeader;

	/**
	 * The names of the headers that carry the sender, the recipient and the message ID; null for
	 * the standard ones (AS2-From/AS2-To over HTTP, From/To by mail; Message-ID).
	 */
	public void Init(String ssFromHeader, String ssToHeader, String ssMessageIDHeader) {
		m_ssFromHeader = ssFromHeader;
		m_ssToHeader = ssToHeader;
		m_ssMessageIDHeader = ssMessageIDHeader;
	}

	/** Fills in the message information; false (with the reason) when the sender, recipient or ID is missing. */
	public boolean PreProcessMessage(MIMEMessage aMessage, MessageInfo info, EDIINTErrorInfo anErrorInfo, EDIINTLogger aLogger,
			boolean bIsHTTP, boolean debug) {
		info.m_ssMessageID = aMessage.getHeader(m_ssMessageIDHeader != null ? m_ssMessageIDHeader : "Message-ID");
		info.m_ssFrom = address(aMessage.getHeader(m_ssFromHeader != null ? m_ssFromHeader : bIsHTTP ? "AS2-From" : "From"), bIsHTTP);
		info.m_ssTo = address(aMessage.getHeader(m_ssToHeader != null ? m_ssToHeader : bIsHTTP ? "AS2-To" : "To"), bIsHTTP);
		info.m_ssMDNRecipient = aMessage.getHeader("Disposition-Notification-To");
		String options = aMessage.getHeader("Disposition-Notification-Options");
		if (options != null) {
			for (String option : options.split(";")) {
				String[] pair = option.split("=", 2);
				if (pair.length < 2)
					continue;
				String[] values = pair[1].split(",");
				String first = values.length > 1 ? values[1].trim() : values[0].trim();
				if (pair[0].trim().equalsIgnoreCase("signed-receipt-protocol"))
					info.m_ssMDNProtocol = first;
				else if (pair[0].trim().equalsIgnoreCase("signed-receipt-micalg"))
					info.m_ssMDNMICAlg = first.toLowerCase().replace("-", "");
			}
		}
		info.m_ssReceiptDeliveryOption = aMessage.getHeader("Receipt-Delivery-Option");
		if (info.m_ssReceiptDeliveryOption != null) {
			String option = info.m_ssReceiptDeliveryOption.trim();
			if (option.toLowerCase().startsWith("mailto:")) {
				info.m_ssRecieptDeliveryProtocol = "mailto";
				info.m_ssRecieptDeliveryAddress = option.substring(7);
			} else {
				try {
					URL url = new URL(option);
					info.m_ssRecieptDeliveryProtocol = url.getProtocol();
					info.m_ssRecieptDeliveryHost = url.getHost();
					info.m_iRecieptDeliveryPort = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
					info.m_ssRecieptDeliveryAddress = url.getPath();
				} catch (Exception e) {
					aLogger.LogError("Unreadable Receipt-Delivery-Option " + option);
				}
			}
		}
		if (debug)
			aLogger.LogInfo("MIMEMessageProcessor: " + info);
		if (info.m_ssMessageID == null || info.m_ssFrom == null || info.m_ssTo == null) {
			anErrorInfo.setError("The message lacks its sender, recipient or Message-ID", "error: unexpected-processing-error");
			return false;
		}
		return true;
	}

	/** An AS2 name without its quotes, or the address of a mail header. */
	private static String address(String value, boolean bIsHTTP) {
		if (value == null)
			return null;
		if (bIsHTTP)
			return value.startsWith("\"") && value.endsWith("\"") && value.length() > 1 ? value.substring(1, value.length() - 1) : value;
		try {
			return new InternetAddress(value).getAddress();
		} catch (Exception e) {
			return value;
		}
	}
}
