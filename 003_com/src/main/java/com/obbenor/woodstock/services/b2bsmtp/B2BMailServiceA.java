/*
 * Builds one SMTP email from a byte array and sends it through JavaMail. Callers first set fields
 * through the setter methods: destination, MIME type or raw mode, authentication, SSL, receipt
 * options and retry counts. Then they call sendmail, which turns those fields into session
 * properties, builds a MimeMessage and passes it to sendMessageOperation for the retry loop. The
 * two timeouts are read once when the class loads and are shared by every instance. The inner
 * authenticator reads the credentials from the enclosing instance each time JavaMail asks for
 * them.
 */
package com.obbenor.woodstock.services.b2bsmtp;

import com.obbenor.security.nist.SCISecurityMode;
import com.obbenor.woodstock.noapp.NoAppServer;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class B2BMailServiceA
{
	private static final String CERTICOM_JSSE = "com.obbenor.woodstock.services.b2bmailsvs.CerticomSSLSocketJSSEImpl";

	private static final String CERTICOM_NON_JSSE = "com.obbenor.woodstock.services.b2bmailsvs.CerticomSSLSocketNJSSEImpl";

	private static final String CERTICOM_NORMAL_SOCKET = "javax.net.SocketFactory";

	private static final String JSSE_SSL = "com.obbenor.woodstock.services.b2bmailsvs.JSSESSLSocketImpl";

	private String to = null;

	private String subject = null;

	private String from = null;

	private String cc = null;

	private String bcc = null;

	private String mailhost = "";

	/**
	 * Kept as a string. sendMessageOperation passes it to Integer.parseInt when connecting, so it
	 * must hold a plain number.
	 */
	private String mailport = "25";

	private boolean smtpAuth = false;

	private String smtpUser = null;

	private String smtpPassword = null;

	private boolean bSSLflag = false;

	/**
	 * Delivery notification adds DSN session properties and a Return-Receipt-To header. Read
	 * notification adds two receipt headers, and all of these headers use the from address.
	 */
	boolean bNotifyDelivery = false;

	boolean bNotifyRead = false;

	/**
	 * Values below 1 are raised to 1, and the interval is capped at 100 seconds.
	 * sendMessageOperation does this and writes the corrected values back to these fields.
	 */
	int intRetryCount = 0;

	int intRetryInterval = 0;

	private String mimeType = "text/plain";

	/**
	 * No method sets this flag back to false, so once raw mode is set the instance stays in it.
	 */
	private boolean bIsRawMessage_mode = false;

	private static String smtpTimeout = "30000";

	private static String smtpConnectiontimeout = "30000";

	static {
		// If the "b2bMailsvs" property group is absent, both timeouts keep their "30000"
		// initializers. If the group is present but a key is missing, that key falls back to
		// "30000", and present values are trimmed.
		Properties b2bMailSvsProps = Manager.getProperties("b2bMailsvs");
		if (b2bMailSvsProps != null) {
			B2BMailServiceA.smtpTimeout = b2bMailSvsProps.getProperty("mail.smtp.timeout");
			if (B2BMailServiceA.smtpTimeout != null) {
				B2BMailServiceA.smtpTimeout = B2BMailServiceA.smtpTimeout.trim();
			} else {
				B2BMailServiceA.smtpTimeout = "30000";
			}
			B2BMailServiceA.smtpConnectiontimeout = b2bMailSvsProps.getProperty("mail.smtp.connectiontimeout");
			if (B2BMailServiceA.smtpConnectiontimeout != null) {
				B2BMailServiceA.smtpConnectiontimeout = B2BMailServiceA.smtpConnectiontimeout.trim();
			} else {
				B2BMailServiceA.smtpConnectiontimeout = "30000";
			}
		}
		if (LogService.out.debug)
			LogService.logDebug("B2BMailServiceA, smtpTimeout = " + B2BMailServiceA.smtpTimeout
					+ ", smtpConnectiontimeout = " + B2BMailServiceA.smtpConnectiontimeout);
	}

	/**
	 * Raw mode and the MIME type choose how mData becomes a message. A missing recipient or an
	 * empty MIME type ends in an exception before any connection is made.
	 */
	public void sendmail(byte[] mData) throws Exception {
		try {
			Properties props = new Properties();
			if (this.mailhost != null) {
				if (LogService.out.debug)
					LogService.logDebug("B2BMailServiceA, smtp host = " + this.mailhost);
				props.setProperty("mail.smtp.host", this.mailhost);
			}
			if (this.bNotifyDelivery) {
				if (LogService.out.debug)
					LogService.logDebug("B2BMailServiceA, delivery notificationt = true");
				props.setProperty("mail.smtp.dsn.notify", "SUCCESS,FAILURE,DELAY");
				props.setProperty("mail.smtp.dsn.ret", "FULL");
			}
			if (this.mailport != null) {
				if (LogService.out.debug)
					LogService.logDebug("B2BMailServiceA, smtp port = " + this.mailport);
				props.setProperty("mail.protocol.port", this.mailport);
			}
			// The socket factory class depends on the "UseWL7ClassLoader" entry in the "security"
			// properties. The value is upper-cased and tested with startsWith, so "true" and
			// "True" both select the first class.
			if (this.bSSLflag) {
				if (LogService.out.debug)
					LogService.logDebug("B2BMailServiceA, set ssl options");
				boolean bWLSFlag = false;
				String ssVendor = "false";
				Properties checkAppServerProps = Manager.getProperties("security");
				if (checkAppServerProps != null)
					ssVendor = checkAppServerProps.getProperty("UseWL7ClassLoader", "false");
				if (ssVendor.toUpperCase().startsWith("TRUE")) {
					if (LogService.out.debug)
						LogService.logDebug("B2BMailServiceA, weblogic application server detected");
					bWLSFlag = true;
				} else {
					if (LogService.out.debug)
						LogService.logDebug("B2BMailServiceA, non weblogic application server detected");
					bWLSFlag = false;
				}
				if (bWLSFlag)
					props.setProperty("mail.smtp.socketFactory.class", "com.obbenor.woodstock.services.b2bmailsvs.CerticomSSLSocketJSSEImpl");
				else
					props.setProperty("mail.smtp.socketFactory.class", "com.obbenor.woodstock.services.b2bmailsvs.JSSESSLSocketImpl");
				// In NIST strict mode the protocol is TLSv1.2 unless NoAppServer reports a
				// protocol without "SSL" in its name. For example, "TLSv1.3" would be used, while
				// "SSLv3" would be replaced by TLSv1.2.
				if (SCISecurityMode.isNistStrict()) {
					String sslProtocol = "TLSv1.2";
					if (!NoAppServer.getJSSEProtocol().contains("SSL")) {
						sslProtocol = NoAppServer.getJSSEProtocol();
					}

					props.setProperty("mail.smtp.ssl.protocols", sslProtocol);
				}
				// With fallback false, JavaMail does not retry on a plain socket when the
				// configured factory fails.
				props.setProperty("mail.smtp.socketFactory.fallback", "false");
				props.setProperty("mail.smtp.socketFactory.port", this.mailport);
			} else {
				if (LogService.out.debug)
					LogService.logDebug("B2BMailServiceA, set non ssl options");
				props.setProperty("mail.smtp.socketFactory.class", "javax.net.SocketFactory");
				props.setProperty("mail.smtp.socketFactory.fallback", "false");
				props.setProperty("mail.smtp.socketFactory.port", this.mailport);
			}
			if (this.smtpAuth) {
				if (LogService.out.debug)
					LogService.logDebug("B2BMailServiceA, set smtp auth");
				props.setProperty("mail.smtp.auth", "true");
				// Only the user name goes into the properties. The password reaches JavaMail
				// through SMTPAuthenticator and the explicit connect call.
				props.setProperty("mail.smtp.user", this.smtpUser);
			} else {
				if (LogService.out.debug) {
					LogService.logDebug("B2BMailServiceA, set non smtp auth");
				}
				props.setProperty("mail.smtp.auth", "false");
			}

			props.setProperty("mail.smtp.timeout", smtpTimeout);
			props.setProperty("mail.smtp.connectiontimeout", smtpConnectiontimeout);

			if (LogService.out.debug) {
				LogService.logDebug("B2BMailServiceA, calling SMTPAuthenticator()");
			}
			Authenticator auth = new SMTPAuthenticator();
			Session session = Session.getInstance(props, auth);
			if (LogService.out.debug) {
				LogService.logDebug("B2BMailServiceA, SMTPAuthenticator() called");
			}
			try {
				// Setting the JMAIL_DEBUG system property to "true" in any letter case turns on
				// JavaMail protocol tracing. Any failure while reading it is only logged.
				String jmail = System.getProperty("JMAIL_DEBUG");
				if ((jmail != null) && (jmail.equalsIgnoreCase("true"))) {
					session.setDebug(true);
				}
			} catch (Exception e) {
				LogService.logError("B2BMailServiceA, sendmail exception = " + e.getMessage());
			}
			MimeMessage msg = null;
			// In raw mode mData is parsed as a complete MIME message, headers included. The to,
			// cc, bcc and subject fields are not applied here, and only from overrides the parsed
			// sender.
			if (this.bIsRawMessage_mode) {
				if (LogService.out.debug) {
					LogService.logDebug("B2BMailServiceA, sendmail letting javamail parse message...");
				}
				ByteArrayInputStream ins = new ByteArrayInputStream(mData);
				msg = new MimeMessage(session, ins);
				if (this.from != null) {
					msg.setFrom(new InternetAddress(this.from));
				}
			} else if ((this.mimeType != null) && (this.mimeType.length() > 0)) {
				if (LogService.out.debug) {
					LogService.logDebug("B2BMailServiceA, sendmail mimeType:" + this.mimeType);
				}
				// For a non-multipart type, mData becomes the body as is, labelled with the given
				// content type.
				if ((this.mimeType != null) && (this.mimeType.indexOf("multipart") == -1)) {
					msg = new MimeMessage(session);
					ByteArrayInputStream ins = new ByteArrayInputStream(mData);
					msg.setDataHandler(new DataHandler(new ByteArrayDataSource(ins, this.mimeType)));
				} else {
					if (LogService.out.debug) {
						LogService.logDebug("B2BMailServiceA, sendmail RawMessage mode:" + this.bIsRawMessage_mode);
						LogService.logDebug("B2BMailServiceA, sendmail letting javamail parse message...");
					}
					// For multipart types a header and a blank line are put in front of the data
					// so JavaMail can find the boundaries. For example, "multipart/mixed;
					// boundary=X" yields "Content-Type: multipart/mixed; boundary=X\r\n\r\n"
					// followed by the data. Both conversions use the platform default charset.
					String strData = new String(mData);
					String strContentType = "Content-Type: " + this.mimeType + "\r\n" + "\r\n";
					String strMimeData = null;
					strMimeData = strContentType + strData;
					ByteArrayInputStream bais = new ByteArrayInputStream(strMimeData.getBytes());
					msg = new MimeMessage(session, bais);
				}
				if (this.from != null) {
					msg.setFrom(new InternetAddress(this.from));
				} else {
					// With no argument, setFrom takes the sender from the session properties.
					msg.setFrom();
				}

				if ((this.to != null) && (this.to.length() > 0)) {
					// Non-strict parsing accepts a comma-separated list of addresses.
					msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(this.to, false));
				} else {
					// "Stop" marks that the message must not be sent
					this.to = "Stop";
				}
				if (this.cc != null) {
					msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(this.cc, false));
				}

				if (this.bcc != null) {
					msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(this.bcc, false));
				}

				if (this.subject != null) {
					msg.setSubject(this.subject);
				}
				msg.setSentDate(new Date());
				if (this.bNotifyDelivery) {
					msg.setHeader("Return-Receipt-To", this.from);
				}
				if (this.bNotifyRead) {
					msg.setHeader("Read-Receipt-To", this.from);
					msg.setHeader("Disposition-Notification-To", this.from);
				}
			} else {
				if (LogService.out.debug) {
					LogService.logDebug("B2BMailServiceA, sendmail MimeType invalid. No data sent");
				}
				this.to = "Stop";
			}
			// Both rejection paths set the "Stop" marker, and this check turns it into the thrown
			// exception.
			if (this.to.equals("Stop")) {
				if (LogService.out.debug) {
					LogService.logDebug("B2BMailServiceA, sendmail Destination not specific or MimeType not valid.");
				}
				throw new Exception("B2BMailServiceA, sendmail Destination address not specified or MimeType not valid.");
			}

			sendMessageOperation(msg, props);
		} catch (SendFailedException ex) {
			Address[] addInvalid = ex.getInvalidAddresses();
			if (addInvalid != null) {
				for (int i = 0; i < addInvalid.length; i++) {
					Address invalidAddress = addInvalid[i];
					LogService.logError("B2BMailServiceA, sendmail e-mail address is invalid: " + invalidAddress.toString());
				}
			}
			Address[] addValidUnsent = ex.getValidUnsentAddresses();
			if (addValidUnsent != null) {
				for (int j = 0; j < addValidUnsent.length; j++) {
					Address unsentAddress = addValidUnsent[j];
					LogService.logError("B2BMailServiceA, sendmail e-mail address is valid but cannot sent mail: "
							+ unsentAddress.toString());
				}
			}
			throw ex;
		} catch (MessagingException ex) {
			LogService.logError("B2BMailServiceA, sendmail connection to the mail server has failed.");
			throw ex;
		} catch (Exception ex) {
			LogService.logException("B2BMailServiceA, sendmail exception sending mail", ex);
			throw ex;
		}

	}

	/**
	 * Runs up to intRetryCount attempts, each with a new session and transport. For example, a
	 * count of 3 with an interval of 0 gives three attempts one second apart. The last failure is
	 * rethrown.
	 */
	private void sendMessageOperation(MimeMessage inputMsg, Properties inputProps) throws Exception
	{
		if (this.intRetryCount < 1) {
			this.intRetryCount = 1;
		}
		if (this.intRetryInterval < 1) {
			this.intRetryInterval = 1;
		}
		if (this.intRetryInterval > 100) {
			this.intRetryInterval = 100;
		}
		if (LogService.out.debug) {
			LogService.logDebug("B2BMailServiceA, number of retry = " + this.intRetryCount + " , interval = "
					+ this.intRetryInterval + " sec ");
		}

		int count = 0;
		do {
			if (count > 0) {
				// Sleeps only before the second and later attempts, never before the first.
				Thread.sleep(this.intRetryInterval * 1000);
			}
			count++;
			Session tptSession = null;
			if (this.smtpAuth) {
				tptSession = Session.getInstance(inputProps, new SMTPAuthenticator());
			} else {
				tptSession = Session.getInstance(inputProps);
			}
			Transport t = tptSession.getTransport("smtp");
			try {
				if (!t.isConnected()) {
					// Host, port and credentials are passed explicitly, so they apply even though
					// the session properties also carry them.
					t.connect(this.mailhost, Integer.parseInt(this.mailport), this.smtpUser, this.smtpPassword);
				}
				// getAllRecipients covers the TO, CC and BCC recipients.
				t.sendMessage(inputMsg, inputMsg.getAllRecipients());
				// On success count jumps to the limit, which ends the loop.
				count = this.intRetryCount;
			} catch (Exception e) {
				if (LogService.out.debug) {
					LogService.logException("B2BMailServiceA, retry = " + count + " , total retries = " + this.intRetryCount, e);
				}
				// Failures before the final attempt are swallowed here, and the loop tries again.
				if (count >= this.intRetryCount) {
					throw e;
				}

			} finally {
				if (t != null)
				{
					// Runs after every attempt, whether it succeeded or failed, so each connection
					// is closed before the next sleep.
					t.close();
				}
			}
		}
		while (count < this.intRetryCount);
		if (LogService.out.debug)
			LogService.logDebug("B2BMailServiceA, successfully at " + count + " attempt");
	}

	/**
	 * A null cc or bcc is skipped by sendmail. A null or empty to makes sendmail refuse to send.
	 */
	public void setDestAddress(String to, String subject, String from, String cc, String bcc, String mailhost, String mailport) {
		this.to = to;
		this.subject = subject;
		this.from = from;
		this.cc = cc;
		this.bcc = bcc;
		this.mailhost = mailhost;
		this.mailport = mailport;
	}

	public void setMime(String mtype) {
		this.mimeType = mtype;
	}

	public void setRawMode() {
		this.bIsRawMessage_mode = true;
	}

	public void setSMTPAuthentication(boolean auth, String user, String password) {
		this.smtpAuth = auth;
		this.smtpUser = user;
		this.smtpPassword = password;
	}

	public void setSSLFlag(boolean bFlag) {
		this.bSSLflag = bFlag;
	}

	public void setSMTPMsgOptions(boolean bDelivery, boolean bRead) {
		this.bNotifyDelivery = bDelivery;
		this.bNotifyRead = bRead;
	}

	/**
	 * Each string is parsed as an integer, and non-numeric text throws NumberFormatException. A
	 * null string becomes 1. Zero or negative values are corrected later in sendMessageOperation.
	 */
	public void setSMTPRetryOptions(String Count, String Interval) {
		if (Count != null)
			this.intRetryCount = new Integer(Count).intValue();
		else
			this.intRetryCount = 1;
		if (Interval != null)
			this.intRetryInterval = new Integer(Interval).intValue();
		else
			this.intRetryInterval = 1;
	}

	/**
	 * Being an inner class, it reads smtpUser and smtpPassword from the owning instance each time
	 * it is called. Later calls to setSMTPAuthentication therefore affect sessions already
	 * created.
	 */
	private class SMTPAuthenticator extends Authenticator
	{
		private SMTPAuthenticator()
		{
		}

		public PasswordAuthentication getPasswordAuthentication() {
			String username = B2BMailServiceA.this.smtpUser;
			String password = B2BMailServiceA.this.smtpPassword;
			return new PasswordAuthentication(username, password);
		}
	}
}
