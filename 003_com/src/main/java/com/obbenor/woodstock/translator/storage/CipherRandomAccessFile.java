package com.obbenor.woodstock.translator.storage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * A random-access file whose records are AES/CBC encrypted one by one: read and write encrypt and
 * decrypt one record (with the IV that StorageCrypt set for its offset); readOnly and writeOnly move
 * the encrypted bytes as they are, for callers that encrypt or decrypt in batches. A record that
 * does not decrypt (an empty or half-written slot) sets the decryption error, and is an IOException
 * unless failures are being ignored.
 */
final class CipherRandomAccessFile extends RandomAccessFile {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private final StorageCrypt crypt;
	private final SecretKey key;
	private final Cipher encryptCipher;
	private final Cipher decryptCipher;
	private boolean ignoreDecryptFailures = false;
	private boolean decryptionError = false;
	private boolean encryptionError = false;
	private int bytesDecrypted = 0;
	private int bytesEncrypted = 0;

	CipherRandomAccessFile(File file, String mode, StorageCrypt crypt, SecretKey key) throws IOException, GeneralSecurityException {
		super(file, mode);
		this.crypt = crypt;
		this.key = key;
		this.encryptCipher = Cipher.getInstance(TRANSFORMATION);
		this.decryptCipher = Cipher.getInstance(TRANSFORMATION);
	}

	void setModeEncrypt(long position) throws IOException {
		init(encryptCipher, Cipher.ENCRYPT_MODE, position);
		encryptionError = false;
	}

	void setModeDecrypt(long position) throws IOException {
		init(decryptCipher, Cipher.DECRYPT_MODE, position);
		decryptionError = false;
	}

	private void init(Cipher cipher, int mode, long position) throws IOException {
		try {
			cipher.init(mode, key, new IvParameterSpec(crypt.getIV(position)));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	long getEncryptionOutputSize(int length) {
		return (length / 16 + 1) * 16L;
	}

	void setIgnoreDecryptFailures(boolean ignore) {
		ignoreDecryptFailures = ignore;
	}

	boolean isDecryptionError() {
		return decryptionError;
	}

	boolean isEncryptionError() {
		return encryptionError;
	}

	int getNumberOfBytesDecrypted() {
		return bytesDecrypted;
	}

	int getNumberOfBytesEncrypted() {
		return bytesEncrypted;
	}

	void encrypt(byte[] src, int offset, int length, byte[] dst, int dstOffset, boolean last) throws IOException {
		try {
			bytesEncrypted = encryptCipher.doFinal(src, offset, length, dst, dstOffset);
		} catch (GeneralSecurityException e) {
			encryptionError = true;
			bytesEncrypted = 0;
			throw new IOException("Cannot encrypt a record", e);
		}
	}

	void decrypt(byte[] src, int offset, int length, byte[] dst, int dstOffset, boolean last) throws IOException {
		try {
			byte[] plain = decryptCipher.doFinal(src, offset, length);
			bytesDecrypted = Math.min(plain.length, dst.length - dstOffset);
			System.arraycopy(plain, 0, dst, dstOffset, bytesDecrypted);
		} catch (GeneralSecurityException e) {
			decryptionError = true;
			bytesDecrypted = 0;
			if (!ignoreDecryptFailures)
				throw new IOException("Cannot decrypt a record", e);
		}
	}

	int readOnly(byte[] b) throws IOException {
		return super.read(b, 0, b.length);
	}

	int readOnly(byte[] b, int offset, int length) throws IOException {
		return super.read(b, offset, length);
	}

	void writeOnly(byte[] b) throws IOException {
		super.write(b, 0, b.length);
	}

	/** Reads the encrypted record that holds length bytes and decrypts it into b. */
	public int read(byte[] b, int offset, int length) throws IOException {
		byte[] encrypted = new byte[(int) getEncryptionOutputSize(length)];
		int read = super.read(encrypted, 0, encrypted.length);
		if (read <= 0) {
			bytesDecrypted = 0;
			return read;
		}
		decrypt(encrypted, 0, read, b, offset, true);
		return bytesDecrypted;
	}

	/** Encrypts the length bytes as one record and writes it. */
	public void write(byte[] b, int offset, int length) throws IOException {
		byte[] encrypted = new byte[(int) getEncryptionOutputSize(length)];
		encrypt(b, offset, length, encrypted, 0, true);
		super.write(encrypted, 0, bytesEncrypted);
	}
}
