package com.ibm.b2b.hmac.impl.utils;

import com.ibm.b2b.hmac.HmacCFSetupException;
import com.ibm.b2b.hmac.impl.HmacTokenValidationFailedException;
import com.ibm.b2b.hmac.impl.PBKDFParameter;
import com.ibm.b2b.messagefabric.Message;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes and checks the HMAC token of a fabric message. The token is the Base64 HmacSHA256 of the
 * message body, its message id and its sent timestamp, so a changed body, a copied token or a
 * changed timestamp no longer matches.
 */
public final class Helper {

	private static final String HMAC_ALGORITHM = "HmacSHA256";

	private static final String PBKDF_ALGORITHM = "PBKDF2WithHmacSHA256";

	private static final String SEPARATOR = "|";

	private Helper() {
	}

	/**
	 * A key whose bytes are the UTF-8 bytes of the passphrase.
	 */
	public static SecretKey createSecretKey(final String passphrase) throws HmacCFSetupException {
		ValidationUtils.validateString(passphrase, "Passphrase not null");
		return new SecretKeySpec(passphrase.getBytes(StandardCharsets.UTF_8), HMAC_ALGORITHM);
	}

	/**
	 * A key derived from the passphrase by PBKDF2 with the given salt, iterations and length.
	 */
	public static SecretKey createSecretKey(final String passphrase, final PBKDFParameter parameter) throws HmacCFSetupException {
		ValidationUtils.validateString(passphrase, "Passphrase not null");
		try {
			final PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), parameter.getSalt(), parameter.getIterationCount(),
					parameter.getKeyLength());
			final byte[] key = SecretKeyFactory.getInstance(PBKDF_ALGORITHM).generateSecret(spec).getEncoded();
			spec.clearPassword();
			return new SecretKeySpec(key, HMAC_ALGORITHM);
		} catch (final GeneralSecurityException e) {
			throw new HmacCFSetupException(e);
		}
	}

	public static String buildData(final Message<?> message) {
		final Calendar sent = message.getHeaders().getSentTimeStamp();
		return message.getBodyAsString() + SEPARATOR + message.getHeaders().getMessageID() + SEPARATOR
				+ (sent == null ? "" : String.valueOf(sent.getTimeInMillis()));
	}

	public static String generateHmacToken(final SecretKey secretKey, final String data) throws GeneralSecurityException {
		final Mac mac = Mac.getInstance(HMAC_ALGORITHM);
		mac.init(secretKey);
		return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * @throws HmacTokenValidationFailedException if the token is missing or is not the token of the data
	 */
	public static void validateHmacToken(final SecretKey secretKey, final String data, final String token)
			throws HmacTokenValidationFailedException, GeneralSecurityException {
		if (token == null) {
			throw new HmacTokenValidationFailedException("The message carries no HMAC token");
		}
		final byte[] expected = generateHmacToken(secretKey, data).getBytes(StandardCharsets.UTF_8);
		if (!MessageDigest.isEqual(expected, token.getBytes(StandardCharsets.UTF_8))) {
			throw new HmacTokenValidationFailedException("The HMAC token does not match the message");
		}
	}

	/**
	 * @throws HmacTokenValidationFailedException if the message has no sent timestamp or was sent
	 *             more than timeOutInMillis away from now
	 */
	public static void validateTimeOut(final Calendar sentTimestamp, final long timeOutInMillis)
			throws HmacTokenValidationFailedException {
		if (sentTimestamp == null) {
			throw new HmacTokenValidationFailedException("The message carries no sent timestamp");
		}
		final long age = Math.abs(System.currentTimeMillis() - sentTimestamp.getTimeInMillis());
		if (age > timeOutInMillis) {
			throw new HmacTokenValidationFailedException("The message was sent " + age + " ms ago, more than " + timeOutInMillis + " ms");
		}
	}
}
