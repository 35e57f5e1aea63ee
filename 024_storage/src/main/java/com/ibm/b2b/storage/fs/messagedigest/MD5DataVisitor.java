/*
 * Implements DataVisitor by feeding every visited byte range or buffer into one MD5 digest. On
 * completeVisit it compares the Base64 form of the result with an expected hash and throws
 * StoreMD5MismatchException if they differ. Updates and the final check are synchronized on the
 * visitor, so visits from different completion threads do not interleave inside the digest.
 */
package com.ibm.b2b.storage.fs.messagedigest;

import com.ibm.b2b.storage.core.spi.exception.NotInitializedException;
import com.ibm.b2b.storage.core.spi.exception.StoreException;
import com.ibm.b2b.storage.core.spi.exception.StoreMD5MismatchException;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.logging.Level;

import org.apache.commons.codec.binary.Base64;

public class MD5DataVisitor implements DataVisitor {
  private static final StorageFsLogPortal LOG = new StorageFsLogPortal(
        MD5DataVisitor.class);

  private final String expectedMD5Hash;

  private final MessageDigest messageDigest;

  public MD5DataVisitor(final String expectedMD5Hash) {
    this.expectedMD5Hash = expectedMD5Hash;

    try {
      this.messageDigest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      // Missing MD5 support surfaces as NotInitializedException at construction, not at the first
      // visit.
      throw new NotInitializedException("MessageDigest", e);
    }
  }

  @Override
  public void visit(final byte[] data, final int offset, final int length) {
    updateMessageDigest(data, offset, length);
  }

  @Override
  public void visit(final ByteBuffer data) {
    updateMessageDigest(data);
  }

  @Override
  public void completeVisit() throws StoreException {
    checkMD5Hash();
  }

  private synchronized void checkMD5Hash() throws StoreMD5MismatchException {
    // digest() also resets the digest, so a second completeVisit compares the hash of only the
    // bytes visited since the first.
    final String actualMD5Hash = generateBase64Hash(messageDigest.digest());

    // A null expected hash skips the comparison; a mismatch is logged at FINE before the exception
    // is thrown.
    if (expectedMD5Hash != null && !actualMD5Hash.equals(expectedMD5Hash)) {
      if (LOG.isLoggable(Level.FINE)) {
        LOG.log(Level.FINE,
            MessageFormat
            .format(
                "Value of actualMD5Hash is [{0}] and value of expecteMD5Hash is: [{1}]",
                actualMD5Hash, expectedMD5Hash));
      }
      throw new StoreMD5MismatchException(expectedMD5Hash, actualMD5Hash);
    }
  }

  private synchronized void updateMessageDigest(byte[] data, int offset,
      int length) {
    messageDigest.update(data, offset, length);
  }

  private synchronized void updateMessageDigest(ByteBuffer data) {
    // MessageDigest.update(ByteBuffer) consumes data and leaves its position at its limit, so
    // callers pass a view when their own buffer must stay unchanged.
    messageDigest.update(data);
  }

  private String generateBase64Hash(byte[] hash) {
    try {
      return new String(Base64.encodeBase64(hash), "us-ascii");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(
          "The us-ascii encoding is unavailable to generate the Content-MD5 header",
          e);
    }
  }
}
