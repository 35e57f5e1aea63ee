package com.obbenor.woodstock.packager.EDIINT;

import com.obbenor.woodstock.packager.MIME.MIMEMessage;
import com.obbenor.woodstock.util.Util;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSCompressedData;
import org.bouncycastle.cms.CMSCompressedDataGenerator;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.ZlibCompressor;
import org.bouncycastle.cms.jcajce.ZlibExpanderProvider;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The S/MIME work of EDIINT, done by BouncyCastle's CMS: message digests (MICs), detached
 * signatures in multipart/signed, and enveloped (encrypted) or compressed entities in
 * application/pkcs7-mime.
 */
class EDIINTSecurity {
	private static final String BC = BouncyCastleProvider.PROVIDER_NAME;

	static {
		if (Security.getProvider(BC) == null)
			Security.addProvider(new BouncyCastleProvider());
	}

	/** The JCA name of a digest of ProfileInfo.SIGNING_ALGS ("sha256" or "sha-256" gives SHA-256). */
	static String digestName(String alg) {
		String a = alg.toLowerCase().replace("-", "").replace("rsa", "");
		return a.equals("md5") ? "MD5" : "SHA-" + a.substring(3);
	}

	static byte[] digest(String alg, byte[] data) throws Exception {
		return MessageDigest.getInstance(digestName(alg)).digest(data);
	}

	/** The entity, signed with the key: a multipart/signed entity whose micalg is the digest's. */
	static MIMEMessage sign(byte[] entity, PrivateKey key, X509Certificate cert, String alg) throws Exception {
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().setProvider(BC)
				.build(digestName(alg).replace("-", "") + "with" + (key.getAlgorithm().equals("EC") ? "ECDSA" : key.getAlgorithm()), key, cert));
		gen.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
		byte[] signature = gen.generate(new CMSProcessableByteArray(entity), false).getEncoded();
		String boundary = "----=_Part_" + Util.createGUID();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\n").getBytes("ISO-8859-1"));
		body.write(entity);
		body.write(("\r\n--" + boundary + "\r\nContent-Type: application/pkcs7-signature; name=smime.p7s\r\n"
				+ "Content-Transfer-Encoding: base64\r\nContent-Disposition: attachment; filename=smime.p7s\r\n\r\n"
				+ Base64.getMimeEncoder().encodeToString(signature) + "\r\n--" + boundary + "--\r\n").getBytes("ISO-8859-1"));
		return entity("multipart/signed; protocol=\"application/pkcs7-signature\"; micalg=" + alg.toLowerCase() + "; boundary=\""
				+ boundary + "\"", null, body.toByteArray());
	}

	/** Checks the detached signature of the entity with the certificate. */
	static boolean verify(byte[] entity, byte[] signature, X509Certificate cert) throws Exception {
		CMSSignedData signed = new CMSSignedData(new CMSProcessableByteArray(entity), signature);
		Iterator it = signed.getSignerInfos().getSigners().iterator();
		if (!it.hasNext())
			return false;
		while (it.hasNext())
			if (!((SignerInformation) it.next()).verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(cert)))
				return false;
		return true;
	}

	/** The entity, encrypted to the certificate with a cipher of ProfileInfo.SYMMETRIC_ALGS. */
	static MIMEMessage encrypt(byte[] entity, X509Certificate cert, int symmetricAlg) throws Exception {
		ASN1ObjectIdentifier cipher;
		if (symmetricAlg == 0)
			cipher = CMSAlgorithm.DES_EDE3_CBC;
		else if (symmetricAlg == 1)
			cipher = CMSAlgorithm.RC2_CBC;
		else
			throw new Exception("Unknown encryption algorithm " + symmetricAlg);
		CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
		gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(cert).setProvider(BC));
		byte[] enveloped = gen.generate(new CMSProcessableByteArray(entity), new JceCMSContentEncryptorBuilder(cipher).setProvider(BC).build())
				.getEncoded();
		return entity("application/pkcs7-mime; smime-type=enveloped-data; name=smime.p7m", "binary", enveloped);
	}

	/** The entity that the enveloped data holds for the key. */
	static byte[] decrypt(byte[] enveloped, PrivateKey key) throws Exception {
		Iterator it = new CMSEnvelopedData(enveloped).getRecipientInfos().getRecipients().iterator();
		Exception last = new Exception("The message is not encrypted to any recipient");
		while (it.hasNext())
			try {
				return ((RecipientInformation) it.next()).getContent(new JceKeyTransEnvelopedRecipient(key).setProvider(BC));
			} catch (Exception e) {
				last = e;
			}
		throw last;
	}

	/** The entity, compressed (zlib) into application/pkcs7-mime. */
	static MIMEMessage compress(byte[] entity) throws Exception {
		byte[] compressed = new CMSCompressedDataGenerator().generate(new CMSProcessableByteArray(entity), new ZlibCompressor()).getEncoded();
		return entity("application/pkcs7-mime; smime-type=compressed-data; name=smime.p7z", "binary", compressed);
	}

	static byte[] decompress(byte[] compressed) throws Exception {
		return new CMSCompressedData(compressed).getContent(new ZlibExpanderProvider());
	}

	/** An entity made of a Content-Type (and Content-Transfer-Encoding) and the body. */
	static MIMEMessage entity(String contentType, String encoding, byte[] body) throws Exception {
		String headers = "Content-Type: " + contentType + "\r\n" + (encoding == null ? "" : "Content-Transfer-Encoding: " + encoding + "\r\n") + "\r\n";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(headers.getBytes("ISO-8859-1"));
		out.write(body);
		MIMEMessage m = new MIMEMessage();
		new com.obbenor.woodstock.packager.MIME.MIMEParser().LoadFromBytes(m, out.toByteArray(), false);
		return m;
	}
}
