/*
 * Wraps an asynchronous write channel and computes an MD5 digest over the bytes written through
 * it, so that the Base64 form can be compared with an expected value after closing. Each write
 * goes to the inner channel with an MD5WritableCompletionHandler holding the shared digest, the
 * source buffer and the in-progress flag, and only one write may be pending at a time.
 * getActualMD5Hash finishes the digest once and caches it, and checkHash uses that cached value.
 */
package com.ibm.b2b.storage.fs.messagedigest;

import com.ibm.b2b.storage.core.spi.exception.StoreMD5MismatchException;
import com.ibm.b2b.storage.core.spi.exception.StoreRuntimeException;
import com.ibm.b2b.storage.core.utils.SettableFuture;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;
import com.ibm.b2b.storage.fs.utils.FutureSettingCompletionHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousByteChannel;
import java.nio.channels.CompletionHandler;
import java.nio.channels.WritePendingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import org.apache.commons.codec.binary.Base64;

public class AsyncMD5WritableByteChannel implements AsynchronousByteChannel
{

  private static final StorageFsLogPortal LOG = new StorageFsLogPortal(AsyncMD5WritableByteChannel.class);

  private final AsynchronousByteChannel innerAsyncWritableByteChannel;
  /**
   * One digest accumulates across all writes; calling digest() resets it, which is why the result
   * is cached in actualMD5Hash.
   */
  private final MessageDigest messageDigest;
  private final String expectedMD5Hash;
  private String actualMD5Hash = null;

  private final AtomicBoolean operationInProgress = new AtomicBoolean(false);

  public AsyncMD5WritableByteChannel(
    AsynchronousByteChannel innerAsyncWritableByteChannel, String expectedMD5Hash)
  {
    if (innerAsyncWritableByteChannel == null)
    {
      throw new IllegalArgumentException(
        "Expected non-null AsynchronousByteChannel");
    }
    this.innerAsyncWritableByteChannel = innerAsyncWritableByteChannel;
    // A null expected hash is allowed and makes checkHash compute the hash without comparing it.
    this.expectedMD5Hash = expectedMD5Hash;
    try
    {
      // MD5 is an algorithm every Java platform must provide, so the StoreRuntimeException path is
      // not expected in practice.
      messageDigest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e)
    {
      throw new StoreRuntimeException("Unable to instantiate MessageDigest", e);
    }
  }

  @Override
  public <A> void write(ByteBuffer src, A attachment, CompletionHandler<Integer, ? super A> handler)
  {
    if (src == null)
    {
      throw new IllegalArgumentException("Expected non-null byteBuffer");
    }
    // The flag is set before the inner write, and the handler built below receives src before the
    // inner write moves its position.
    checkOperationInProgress();

    // the MD5 is computed from the source buffer once the write has completed
    this.innerAsyncWritableByteChannel.write(src, attachment,
      new MD5WritableCompletionHandler(messageDigest, src, operationInProgress, handler));
  }

  @Override
  public Future<Integer> write(ByteBuffer src)
  {
    if (src == null)
    {
      throw new IllegalArgumentException("Expected non-null byteBuffer");
    }

    SettableFuture<Integer> future = new SettableFuture<Integer>();
    write(src, null, new FutureSettingCompletionHandler(future));
    return future;
  }

  @Override
  public void close() throws IOException
  {
    this.innerAsyncWritableByteChannel.close();
  }

  @Override
  public boolean isOpen()
  {
    return this.innerAsyncWritableByteChannel.isOpen();
  }

  @Override
  public <A> void read(ByteBuffer dst, A attachment, CompletionHandler<Integer, ? super A> handler)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Future<Integer> read(ByteBuffer dst)
  {
    throw new UnsupportedOperationException();
  }

  public String getActualMD5Hash()
  {
    // Once computed, the value does not change, so calling this before the last write completes
    // fixes a hash that misses the later bytes.
    if (actualMD5Hash == null)
    {
      actualMD5Hash = generateBase64Hash(messageDigest.digest());
    }

    return actualMD5Hash;
  }

  private String generateBase64Hash(byte[] hash)
  {
    try
    {
      // An MD5 digest is 16 bytes, so the Base64 text is 24 ASCII characters, ending in two
      // padding signs.
      return new String(Base64.encodeBase64(hash), "us-ascii");
    } catch (UnsupportedEncodingException e)
    {
      throw new RuntimeException("The us-ascii encoding is unavailable to generate the Content-MD5 header", e);
    }
  }

  public void checkHash() throws StoreMD5MismatchException
  {
    // Refuses to run while the inner channel is open, so the digest is finished only after writing
    // has ended.
    if (isOpen())
    {
      throw new StoreRuntimeException("cannot check hash while open");
    }

    // Generate the base64 hash of the data put
    getActualMD5Hash();

    if (LOG.isLoggable(Level.FINE))
    {
      LOG.log(Level.FINE,
        MessageFormat.format("Value of actualMD5Hash is [{0}] and value of expecteMD5Hash is: [{1}]", actualMD5Hash, expectedMD5Hash));
    }

    // Example: with a null expected hash nothing is thrown whatever was written; with an expected
    // hash that differs, StoreMD5MismatchException carries both values.
    if (expectedMD5Hash != null && !actualMD5Hash.equals(expectedMD5Hash))
    {
      throw new StoreMD5MismatchException(expectedMD5Hash, actualMD5Hash);
    }
  }

  private void checkOperationInProgress()
  {
    if (!operationInProgress.compareAndSet(false, true))
    {
      throw new WritePendingException();
    }
  }
}
