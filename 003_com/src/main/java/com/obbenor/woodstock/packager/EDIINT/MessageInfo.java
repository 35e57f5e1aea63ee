package com.obbenor.woodstock.packager.EDIINT;

/**
 * What the headers of a received EDIINT message say (MIMEMessageProcessor.PreProcessMessage): its
 * Message-ID, sender and recipient (AS2-From/AS2-To, or From/To by mail), and the receipt asked
 * for: where it goes (Disposition-Notification-To), its protocol and MIC algorithm
 * (Disposition-Notification-Options) and, for an asynchronous receipt, the Receipt-Delivery-Option
 * split into protocol, host, port and address.
 */
public class MessageInfo {
	public String m_ssMessageID = null;
	public String m_ssTo = null;
	public String m_ssFrom = null;
	public String m_ssMDNRecipient = null;
	public String m_ssMDNProtocol = null;
	public String m_ssMDNMICAlg = null;
	public String m_ssReceiptDeliveryOption = null;
	public String m_ssRecieptDeliveryProtocol = null;
	public String m_ssRecieptDeliveryHost = null;
	public int m_iRecieptDeliveryPort = 0;
	public String m_ssRecieptDeliveryAddress = null;

	public String toString() {
		return "Message-ID " + m_ssMessageID + " from " + m_ssFrom + " to " + m_ssTo + " MDN to " + m_ssMDNRecipient + " protocol "
				+ m_ssMDNProtocol + " MIC " + m_ssMDNMICAlg + " delivery " + m_ssReceiptDeliveryOption;
	}
}
