package com.obbenor.woodstock.services.b2bsmtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import org.junit.jupiter.api.Test;

/** B2BMailServiceA sends by SMTP (plain or over TLS) to a small SMTP listener of the test on 127.0.0.1. */
class B2BMailServiceATest {

	/** Answers one SMTP session and keeps the envelope and the message text. */
	static class SmtpListener extends Thread {
		final ServerSocket server;
		final List<String> commands = new ArrayList<String>();
		final StringBuilder data = new StringBuilder();

		SmtpListener() throws Exception {
			this(new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")));
		}

		SmtpListener(ServerSocket server) {
			this.server = server;
			start();
		}

		public void run() {
			try (Socket s = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
				OutputStream out = s.getOutputStream();
				out.write("220 test\r\n".getBytes());
				String line;
				while ((line = in.readLine()) != null) {
					commands.add(line);
					String cmd = line.toUpperCase();
					if (cmd.startsWith("DATA")) {
						out.write("354 go\r\n".getBytes());
						while (!(line = in.readLine()).equals("."))
							data.append(line).append('\n');
						out.write("250 queued\r\n".getBytes());
					} else if (cmd.startsWith("QUIT")) {
						out.write("221 bye\r\n".getBytes());
						break;
					} else {
						out.write("250 ok\r\n".getBytes());
					}
				}
			} catch (Exception e) {
				data.append("listener failed: ").append(e);
			}
		}
	}

	@Test
	void sendsASinglePartMailToTheRecipients() throws Exception {
		SmtpListener smtp = new SmtpListener();
		B2BMailServiceA mail = new B2BMailServiceA();
		mail.setDestAddress("to@example.test", "Invoice 42", "from@example.test", "cc@example.test", null,
				"127.0.0.1", String.valueOf(smtp.server.getLocalPort()));
		mail.setMime("text/plain");
		mail.sendmail("the body".getBytes());
		smtp.join(10000);
		smtp.server.close();

		assertTrue(smtp.commands.contains("RCPT TO:<to@example.test>"), smtp.commands.toString());
		assertTrue(smtp.commands.contains("RCPT TO:<cc@example.test>"), smtp.commands.toString());
		String text = smtp.data.toString();
		assertTrue(text.contains("Subject: Invoice 42"), text);
		assertTrue(text.contains("the body"), text);
	}

	/** SMTP over TLS: the listener speaks only TLS with a key of its own, which the JVM's default JSSE context trusts. */
	@Test
	void sendsOverTls() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		X500Principal name = new X500Principal("CN=127.0.0.1");
		long now = System.currentTimeMillis();
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
				new Date(now - 60000), new Date(now + 3600000), name, keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setKeyEntry("smtp", keys.getPrivate(), "pw".toCharArray(), new Certificate[] { cert });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "pw".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(store);
		SSLContext serverContext = SSLContext.getInstance("TLS"), clientContext = SSLContext.getInstance("TLS");
		serverContext.init(kmf.getKeyManagers(), null, null);
		clientContext.init(null, tmf.getTrustManagers(), null);

		SmtpListener smtp = new SmtpListener(serverContext.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getByName("127.0.0.1")));
		SSLContext jvmDefault = SSLContext.getDefault();
		SSLContext.setDefault(clientContext);
		try {
			B2BMailServiceA mail = new B2BMailServiceA();
			mail.setDestAddress("to@example.test", "Over TLS", "from@example.test", null, null, "127.0.0.1",
					String.valueOf(smtp.server.getLocalPort()));
			mail.setSSLFlag(true);
			mail.sendmail("the secret body".getBytes());
		} finally {
			SSLContext.setDefault(jvmDefault);
		}
		smtp.join(10000);
		smtp.server.close();

		assertTrue(smtp.commands.contains("RCPT TO:<to@example.test>"), smtp.commands.toString());
		assertTrue(smtp.data.toString().contains("the secret body"), smtp.data.toString());
	}

	@Test
	void rawModeSendsTheMessageAsGivenWithOnlyTheSenderReplaced() throws Exception {
		SmtpListener smtp = new SmtpListener();
		B2BMailServiceA mail = new B2BMailServiceA();
		mail.setDestAddress("ignored@example.test", "ignored subject", "sender@example.test", null, null,
				"127.0.0.1", String.valueOf(smtp.server.getLocalPort()));
		mail.setRawMode();
		mail.sendmail("To: raw@example.test\r\nFrom: old@example.test\r\nSubject: As given\r\n\r\nraw body\r\n".getBytes());
		smtp.join(10000);
		smtp.server.close();

		assertTrue(smtp.commands.contains("RCPT TO:<raw@example.test>"), smtp.commands.toString());
		String text = smtp.data.toString();
		assertTrue(text.contains("Subject: As given"), text);
		assertTrue(text.contains("From: sender@example.test"), text);
		assertEquals(false, text.contains("ignored subject"));
	}
}
