package com.obbenor.woodstock.services.oftp.scheduler;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObject;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartner;

import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Alert e-mails about OFTP objects: a logical partner that generates alerts gets one mail, sent
 * through its mail server to its contact, listing the objects and the status they reached.
 */
public class MailProcessor {

	private final IAudit logger;

	public MailProcessor(IAudit logger) {
		this.logger = logger;
	}

	/**
	 * @param timeout whether the status was reached because a timeout ran out
	 * @return whether a mail was sent
	 */
	public boolean generateMails(ArrayList<OFTPObject> objects, LogicalPartner lp, boolean timeout, String status)
			throws DataAccessException {
		final String METHOD = "generateMails";
		logger.log(null, 64, FsmMessages.MailProcessor_MethodParameters, new Object[] { METHOD,
				"lp=" + lp.getLogicalPartnerName() + "; objects=" + objects.size() + "; timeout=" + timeout + "; status=" + status });
		if (!lp.isGenerateAlerts() || lp.getContactEmailID() == null || lp.getMailServerHost() == null || objects.isEmpty()) {
			return false;
		}
		Properties smtp = new Properties();
		smtp.setProperty("mail.smtp.host", lp.getMailServerHost());
		if (lp.getMailServerPort() != null) {
			smtp.setProperty("mail.smtp.port", lp.getMailServerPort());
		}
		StringBuilder text = new StringBuilder();
		for (OFTPObject object : objects) {
			text.append(object.toShortString()).append('\n');
		}
		try {
			MimeMessage mail = new MimeMessage(Session.getInstance(smtp));
			mail.setFrom(new InternetAddress(lp.getContactEmailID()));
			mail.setRecipient(Message.RecipientType.TO, new InternetAddress(lp.getContactEmailID()));
			mail.setSubject("OFTP " + (timeout ? "timeout" : "alert") + " for " + lp.getLogicalPartnerName() + ": " + status);
			mail.setText(text.toString());
			Transport.send(mail);
		} catch (MessagingException e) {
			throw new DataAccessException(e);
		}
		logger.log(null, 64, FsmMessages.MailProcessor_MethodResult, new Object[] { METHOD, "mail sent to " + lp.getContactEmailID() });
		return true;
	}
}
