package com.obbenor.security.opsutilities;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Passwords as the node stores them in its database, and as it hands them on encrypted under a
 * passphrase. The text form of encrypted bytes is Base64. Passwords stored in the database are
 * encrypted with the node's own database key, which is not part of this code: decryptPassphrase
 * refuses. Encryption under a passphrase is password based (PBKDF2 with HMAC-SHA256, AES-128);
 * its bytes are the salt, the IV and the cipher text.
 */
public final class DBPasswords {

    private static final String PBE_ALGORITHM = "PBEWithHmacSHA256AndAES_128";
    private static final int SALT_LENGTH = 16;
    private static final int IV_LENGTH = 16;
    private static final int ITERATIONS = 65536;

    private DBPasswords() {
    }

    public static byte[] decodeToBytes(String text) {
        return Base64.getDecoder().decode(text);
    }

    public static String encodeToString(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * The password of stored bytes, encrypted with the node's database key.
     *
     * @throws GeneralSecurityException always: the database key is not available here.
     */
    public static char[] decryptPassphrase(byte[] encrypted) throws GeneralSecurityException {
        throw new GeneralSecurityException("the database password key of the node is not available");
    }

    /** The password encrypted under the passphrase (salt, IV and cipher text). */
    public static byte[] encryptPassphrase(char[] password, byte[] passphrase) throws GeneralSecurityException {
        byte[] salt = new byte[SALT_LENGTH];
        byte[] iv = new byte[IV_LENGTH];
        SecureRandom random = new SecureRandom();
        random.nextBytes(salt);
        random.nextBytes(iv);
        char[] key = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(passphrase)).array();
        PBEKeySpec keySpec = new PBEKeySpec(key);
        Cipher cipher = Cipher.getInstance(PBE_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance(PBE_ALGORITHM).generateSecret(keySpec),
                new PBEParameterSpec(salt, ITERATIONS, new IvParameterSpec(iv)));
        keySpec.clearPassword();
        Arrays.fill(key, '\0');
        ByteBuffer plain = StandardCharsets.UTF_8.encode(CharBuffer.wrap(password));
        byte[] encrypted = cipher.doFinal(plain.array(), 0, plain.limit());
        Arrays.fill(plain.array(), (byte) 0);
        ByteBuffer out = ByteBuffer.allocate(SALT_LENGTH + IV_LENGTH + encrypted.length);
        return out.put(salt).put(iv).put(encrypted).array();
    }
}
