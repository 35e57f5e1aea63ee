package com.obbenor.woodstock.services.oftp.cms;

import com.obbenor.woodstock.common.GenericException;
import com.obbenor.woodstock.common.audit.IAudit;
import com.trustpoint.pkix.pkix1explicit.Certificate;

import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSCompressedDataStreamGenerator;
import org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator;
import org.bouncycastle.cms.CMSSignedDataStreamGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.ZlibCompressor;
import org.bouncycastle.cert.jcajce.JcaCertStore;

import java.io.ByteArrayInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The outbound counterpart of InboundProcessor: signs, then compresses, then encrypts a stream as
 * CMS structures (signed data with the signing certificate, zlib compressed data, enveloped data
 * for the partner's certificate), each step on request. Cipher suite 1 encrypts with triple DES,
 * any other with AES-256; suites 1 and 2 hash with SHA-1, higher ones with SHA-256. The digest of
 * the original data and the sizes before and after are kept for the OFTP 2 file description.
 */
public class OutboundProcessor {

	private final InputStream sourceStream;
	private final OutputStream destinationStream;
	private final IAudit logger;
	private final String groupID;
	private PrivateKey privateKey = null;
	private Certificate signingCertificate = null;
	private Certificate partnersCertificate = null;
	private int cipherSuite = 1;
	private byte[] digestedMessage = null;
	private long originalStreamSize = 0;
	private long newStreamSize = 0;

	public OutboundProcessor(InputStream sourceStream, OutputStream destinationStream, IAudit logger, String groupID) {
		this.sourceStream = sourceStream;
		this.destinationStream = destinationStream;
		this.logger = logger;
		this.groupID = groupID;
	}

	public void setPrivateKey(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	public void setSigningCertificate(Certificate signingCertificate) {
		this.signingCertificate = signingCertificate;
	}

	public void setCipherSuite(int cipherSuite) {
		this.cipherSuite = cipherSuite;
	}

	public void setPartnersCertificateForEncryption(Certificate partnersCertificate) {
		this.partnersCertificate = partnersCertificate;
	}

	/**
	 * Runs the requested steps over the whole source stream and closes the destination stream.
	 * With digest, the hash of the original data is kept.
	 */
	public void process(boolean sign, boolean compress, boolean encrypt, boolean digest) throws GenericException {
		String hash = cipherSuite <= 2 ? "SHA-1" : "SHA-256";
		List<OutputStream> opened = new ArrayList<OutputStream>();
		try {
			OutputStream out = new FilterOutputStream(destinationStream) {
				public void write(byte[] b, int off, int len) throws IOException {
					out.write(b, off, len);
					newStreamSize += len;
				}

				public void write(int b) throws IOException {
					out.write(b);
					newStreamSize++;
				}
			};
			opened.add(out);
			if (encrypt) {
				if (partnersCertificate == null) {
					throw new GenericException("Partner Certificate is not set while trying to encrypt Stream");
				}
				CMSEnvelopedDataStreamGenerator enveloper = new CMSEnvelopedDataStreamGenerator();
				enveloper.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(x509(partnersCertificate)));
				out = enveloper.open(out, new JceCMSContentEncryptorBuilder(
						cipherSuite == 1 ? CMSAlgorithm.DES_EDE3_CBC : CMSAlgorithm.AES256_CBC).build());
				opened.add(0, out);
			}
			if (compress) {
				out = new CMSCompressedDataStreamGenerator().open(out, new ZlibCompressor());
				opened.add(0, out);
			}
			if (sign) {
				if (privateKey == null || signingCertificate == null) {
					throw new GenericException("PrivateKey or Certificate is not set while trying to sign Stream");
				}
				X509Certificate signer = x509(signingCertificate);
				CMSSignedDataStreamGenerator signing = new CMSSignedDataStreamGenerator();
				signing.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder()
						.build(hash.replace("-", "") + "with" + privateKey.getAlgorithm(), privateKey, signer));
				signing.addCertificates(new JcaCertStore(Collections.singletonList(signer)));
				out = signing.open(out, true);
				opened.add(0, out);
			}
			MessageDigest md = MessageDigest.getInstance(hash);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = sourceStream.read(buffer)) > 0) {
				out.write(buffer, 0, read);
				md.update(buffer, 0, read);
				originalStreamSize += read;
			}
			for (OutputStream step : opened) {
				step.close();
			}
			if (digest) {
				digestedMessage = md.digest();
			}
			logger.log(groupID, 64, "Outbound processing: " + originalStreamSize + " bytes in, " + newStreamSize + " bytes out");
		} catch (GenericException e) {
			throw e;
		} catch (Exception e) {
			throw new GenericException("Outbound CMS processing failed", e);
		}
	}

	private static X509Certificate x509(Certificate certificate) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(certificate.encode(2)));
	}

	public byte[] getDigestedMessage() {
		return digestedMessage;
	}

	public long getOriginalStreamSize() {
		return originalStreamSize;
	}

	public long getNewStreamSize() {
		return newStreamSize;
	}
}
