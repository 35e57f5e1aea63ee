package com.obbenor.woodstock.translator.storage;

import com.obbenor.woodstock.translator.util.Manager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Properties;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * The temporary file of one translator store, encrypted when the "translator" properties say
 * storage.encrypt=true (key files too unless storage.encryptKeyRecords=false). The AES key is made
 * for this JVM and never stored, since the files live only while a translation runs. Each record
 * is encrypted on its own, with an IV made from the file's random IV and the record's offset, so
 * any record can be read without the ones before it.
 */
final class StorageCrypt {
	private static final boolean encrypt;
	private static final boolean encryptKeyRecords;
	private static final SecureRandom random = new SecureRandom();
	private static SecretKey key;

	static {
		Properties props = Manager.getProperties("translator");
		encrypt = Boolean.parseBoolean(props.getProperty("storage.encrypt", "false").trim());
		encryptKeyRecords = encrypt && Boolean.parseBoolean(props.getProperty("storage.encryptKeyRecords", "true").trim());
	}

	private final boolean keyStore;
	private RandomAccessFile file;
	private byte[] iv;
	private long encryptPosition;
	private long decryptPosition;

	StorageCrypt(boolean keyStore) {
		this.keyStore = keyStore;
	}

	static boolean isEncryptingKeyRecords() {
		return encryptKeyRecords;
	}

	boolean isUsingEncryption() {
		return encrypt;
	}

	private static synchronized SecretKey getKey() throws GeneralSecurityException {
		if (key == null) {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(128, random);
			key = generator.generateKey();
		}
		return key;
	}

	/** A new random IV for the next file. */
	void updateIV() {
		iv = new byte[16];
		random.nextBytes(iv);
	}

	/** The IV of the record at that offset, for the next encryption or decryption. */
	void updateIV(long position, boolean forEncryption) throws IOException {
		CipherRandomAccessFile cfile = (CipherRandomAccessFile) file;
		if (forEncryption) {
			encryptPosition = position;
			cfile.setModeEncrypt(position);
		} else {
			decryptPosition = position;
			cfile.setModeDecrypt(position);
		}
	}

	void resetEncryptCipher() throws IOException {
		((CipherRandomAccessFile) file).setModeEncrypt(encryptPosition);
	}

	void resetDecryptCipher() throws IOException {
		((CipherRandomAccessFile) file).setModeDecrypt(decryptPosition);
	}

	void clearIV() {
		iv = null;
	}

	byte[] getIV(long position) {
		byte[] recordIV = iv.clone();
		for (int i = 0; i < 8; i++)
			recordIV[15 - i] ^= (byte) (position >>> (8 * i));
		return recordIV;
	}

	void openRandomAccessFile(File f, String mode) throws IOException {
		if (encrypt && (!keyStore || encryptKeyRecords)) {
			if (iv == null)
				updateIV();
			try {
				file = new CipherRandomAccessFile(f, mode, this, getKey());
			} catch (GeneralSecurityException e) {
				throw new IOException("Cannot encrypt " + f, e);
			}
		} else {
			file = new RandomAccessFile(f, mode);
		}
	}

	RandomAccessFile getRandomAccessFile() {
		return file;
	}

	boolean isRandomAccessFileOpen() {
		return file != null;
	}

	void closeRandomAccessFile() throws IOException {
		try {
			file.close();
		} finally {
			file = null;
		}
	}
}
