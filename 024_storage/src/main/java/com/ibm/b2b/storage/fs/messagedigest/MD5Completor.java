package com.ibm.b2b.storage.fs.messagedigest;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class for the Completion Handler to make sure that message digest gets updated only after the buffer is written.
 */
public class MD5Completor
{
  /**
   * Base for write completion handlers. It updates the digest only after a write completes, and
   * only with the bytes actually written.
   */
  protected final MessageDigest messageDigest;
  private final ByteBuffer src;
  private final AtomicBoolean updateWinner = new AtomicBoolean(false);
  protected final AtomicBoolean operationInProgress;

  protected MD5Completor(MessageDigest messageDigest, ByteBuffer src, AtomicBoolean operationInProgress)
  {
    this.messageDigest = messageDigest;
    // The read-only view has its own position and limit, so narrowing them here leaves the
    // caller's buffer untouched.
    this.src = src.asReadOnlyBuffer();
    this.operationInProgress = operationInProgress;
  }

  protected void updateMessageDigest(Integer numberOfBytesWritten)
  {
    // Only the first call updates the digest, so a repeated completion cannot count the same bytes
    // twice.
    if (updateWinner.compareAndSet(false, true))
    {
      // The view starts at src's position when the write began. Example: position 100 with 40
      // bytes written hashes bytes 100 to 139.
      src.limit(src.position() + numberOfBytesWritten.intValue());
      messageDigest.update(src);
    }
  }

}
