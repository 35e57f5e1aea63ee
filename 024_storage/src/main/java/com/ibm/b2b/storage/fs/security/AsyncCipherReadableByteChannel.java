package com.ibm.b2b.storage.fs.security;

import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.utils.Utilities;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;
import com.ibm.b2b.storage.fs.utils.AsyncTransformingreadableByteChannel;

import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousByteChannel;
import java.nio.channels.CompletionHandler;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

/**
 * It is <b>not thread safe</b> AsynchronousByteChannel that decrypts data while reading.
 */
public class AsyncCipherReadableByteChannel extends AsyncTransformingreadableByteChannel {

  private static final StorageFsLogPortal LOG =
      new StorageFsLogPortal(AsyncCipherReadableByteChannel.class);
  private final Cipher cipher;

  // Leftover cleartext data read from inner channel and decrypted but remains not consumed by crypto
  // stream last read
  private ByteBuffer unconsumedClearData;

  // Encrypted data read from inner channel.
  private ByteBuffer readEncryptedData;

  // Keep track of whether cipher.doFinal was called after the inner Channel returned -1
  private boolean cipherDoFinalCalled = false;
  private final int targetInnerReadBufferSize;

  /**
   * Constructor
   * 
   * @param innerAsyncByteChannel Instance of AsynchronousByteChannel to which the channel delegates the calls
   * @param cipher Instance of Cipher used for decrypting data
   * @param bufferSize bufferSize
   * @param executorService Executor Service instance able to run
   *        {@link AsynchronousChannelGroup}'s group tasks
   */
  public AsyncCipherReadableByteChannel(AsynchronousByteChannel innerAsyncByteChannel,
      Cipher cipher, int bufferSize, ExecutorService executorService) {
    super(innerAsyncByteChannel, executorService);
    if (cipher == null)
      throw new IllegalArgumentException(
          "Cipher cannot be null while constructing a AsyncCipherReadableByteChannel");
    this.cipher = cipher;
    // The inner read buffer is never smaller than one cipher block, so each inner read can give
    // update at least one whole block. For example, bufferSize 4 with a 16-byte block cipher gives
    // 16.
    this.targetInnerReadBufferSize = Math.max(bufferSize, cipher.getBlockSize());
  }


  /**
   * Read sequence
   * <ol>
   * <li>Check if unconsumed cleartext data transfer it to the destination.
   * <li>Otherwise Read encrypted data from innerAsyncByteChannel and store it into readEncryptedData
   * <li>Cipher do update on encrypted data and store it in unconsumedClearData
   * </ol>
   */
  @Override
  public <A> void read(ByteBuffer dst, final A attachment, final CompletionHandler<Integer, ? super A> handler) {
    LOG.log(Level.FINER, "READ START");
    checkReadOperationInProgress();
    // check if there is nothing left to read exit.
    if ((cipherDoFinalCalled) && allClearDataConsumed()) {
      LOG.log(
          Level.FINER,
          "Calling handler completed with READ Returned -1 (if ( cipherDoFinalCalled && allClearDataConsumed ))");
      // The handler runs on the executor, not the caller's thread. readInProgress is cleared
      // before it runs, so the handler can start the next read.
      executorService.execute(new Runnable() {
        @Override
        public void run() {
          readInProgress.set(false);
          handler.completed(-1, attachment);
        }
      });
      return;
    }
    // check if dst has any space
    checkDestinationByteBufferSpace(dst);
    // 1st - check if there is some left over clear data and transfer it into dst
    if (!allClearDataConsumed()) {

      LOG.log(Level.FINER,
          "Calling handler completed on Transferring from Temp to Dst (if (!allClearDataConsumedata)");

      executorService.execute(new Runnable() {
        @Override
        public void run() {
          readInProgress.set(false);
          handler.completed(transferFromTempToDestination(dst), attachment);
        }
      });

      return;
    }
    // 2nd - might be first read or unconsumedclearData has no remaining space, so read encrypted data
    // from innerAsyncByteChannel
    readFromInnerAsyncChannel(dst, attachment, handler);

    return;

  }


  /**
   * Issue a read on innerAsyncByteChannel to load readEncryptedData buffer
   * 
   * @param <AttachmentType> Type for attachment
   * @param dst Target destination buffer.
   * @param attachment Object that would be passed to callersHandler
   * @param callersHandler The handler for consuming the result
   */
  private <AttachmentType> void readFromInnerAsyncChannel(ByteBuffer dst,
      AttachmentType attachment, CompletionHandler callersHandler) {


    // The encrypted buffer is reused only while it still has a full target size remaining.
    // Otherwise a new one of targetInnerReadBufferSize is allocated.
    if (readEncryptedData == null || readEncryptedData.remaining() < targetInnerReadBufferSize) {
      readEncryptedData = ByteBuffer.allocate(targetInnerReadBufferSize);
    } else {
      readEncryptedData.clear();
    }

    // Decryption happens later, in this handler, once the inner read completes. readInProgress is
    // also cleared there.
    AsyncCipherReadableCompletionHandler<AttachmentType> cipherReadableCompletionHandler =
        new AsyncCipherReadableCompletionHandler<AttachmentType>(this, callersHandler, dst);
    innerAsyncByteChannel.read(readEncryptedData, attachment, cipherReadableCompletionHandler);
  }

  /**
   * Called from the {@link AsyncCipherReadableCompletionHandler} when the inner channel read call is
   * returned and the result is the EOF (-1). It executes a {@link Cipher#doFinal()} to decrypt the
   * last chunk
   * 
   * @param dst The destination {@link ByteBuffer}
   * @return The total number of bytes written
   * @throws IllegalBlockSizeException Thrown when the {@link Cipher} returns this exception
   * @throws BadPaddingException Thrown when the {@link Cipher} returns this exception
   * @throws ShortBufferException Thrown when the {@link Cipher} returns this exception
   */
  int decryptFinal(ByteBuffer dst) throws IllegalBlockSizeException, BadPaddingException,
      ShortBufferException {
    // On end of stream the inner read added nothing to the cleared buffer. So doFinal takes no
    // further input and only flushes what the cipher still holds.
    readEncryptedData.flip();
    // From here on, once buffered cleartext is drained, read completes with -1 without touching
    // the inner channel.
    cipherDoFinalCalled = true;
    byte[] ciphersFinalResult = cipher.doFinal();

    int numberOfBytesDecrypted = ciphersFinalResult.length;

    LOG.log(Level.FINE, "Cipher.dofinal read " + numberOfBytesDecrypted);
    // Final output that does not fit dst is buffered and handed out over the following reads. For
    // example, 20 final bytes with 16 free in dst gives 16 now and 4 on the next read.
    if (dst.remaining() < numberOfBytesDecrypted) {
      // the output of doFinal can be potentially greater than the max value of the dest channel
      if (unconsumedClearData == null || unconsumedClearData.capacity() < ciphersFinalResult.length) {
        unconsumedClearData = ByteBuffer.allocate(ciphersFinalResult.length);
      } else {
        unconsumedClearData.clear();
      }
      unconsumedClearData.put(ByteBuffer.wrap(ciphersFinalResult));
      unconsumedClearData.flip();
      LOG.log(Level.FINER, "cipher.dofinal using temp unconsumedClearData " + numberOfBytesDecrypted
          + ":" + dst.remaining());
      return transferFromTempToDestination(dst);
    } else {
      dst.put(ByteBuffer.wrap(ciphersFinalResult));
      LOG.log(Level.FINER, "cipher.dofinal direct put " + numberOfBytesDecrypted
          + " and value of unconsumedClearData.remaining is ");
      // An empty final output is reported as end of stream (-1) rather than 0.
      return (numberOfBytesDecrypted > 0) ? numberOfBytesDecrypted: -1;

    }

  }

  /**
   * This is invoked from the {@link AsyncCipherReadableCompletionHandler} to decrypt the lastly read
   * chunk of data and post them to the destination {@link ByteBuffer}
   * 
   * @param dst The destination {@link ByteBuffer}
   * @return The number of values sent to the destination {@link ByteBuffer}
   * @throws ShortBufferException If the processing has to locate data in internal intermediate
   *         buffers and the buffer size defined by the Cipher is not enough for that
   * @throws StoreCipherException If the temporary buffer stays too short after several retries
   */
  int decryptData(ByteBuffer dst) throws ShortBufferException, StoreCipherException {
    readEncryptedData.flip();

    try {
      LOG.log(Level.FINER, "To decrypt " + readEncryptedData.remaining()
          + " bytes from readEncryptedData ");

      // This may return 0 when the cipher holds back an incomplete block. The caller then sees a
      // completed read of 0 bytes.
      int numberOfBytesDecrypted = cipher.update(readEncryptedData, dst);
      LOG.log(Level.FINER, "Wrote " + numberOfBytesDecrypted + " bytes to dst");
      return numberOfBytesDecrypted;
    } catch (ShortBufferException e) {
      LOG.log(Level.FINER, "Destination buffer is too short (" + dst.remaining()
          + " bytes) to hold the result of cipher.update; transferring to tmp buffer" + " to decrypt "
          + readEncryptedData.remaining() + " bytes.");
      return decryptUsingTempBuffer(dst, 1);
    }
  }

  /**
   * Decrypts the read data into the temporary buffer, growing it on each ShortBufferException
   * (giving up after too many retries), then transfers what fits into the destination.
   */
  private int decryptUsingTempBuffer(ByteBuffer dst, int shortBufferExceptionCounter)
      throws ShortBufferException, StoreCipherException {
    // An existing temp buffer is reused at its current capacity. It grows only through the retry
    // path below.
    if (unconsumedClearData == null) {
      unconsumedClearData = ByteBuffer.allocate(getCipherOutputSize());
    } else {
      unconsumedClearData.clear();
    }

    int numberOfBytesDecrypted = 0;

    try {
      numberOfBytesDecrypted = cipher.update(readEncryptedData, unconsumedClearData);
    } catch (ShortBufferException e) {
      LOG.log(Level.FINER, "unconsumedClearData buffer is too short ("
          + unconsumedClearData.remaining() + " bytes) to hold the result of cipher.update; "
          + " ");

      // Retry sizes grow linearly with the counter. With 100 input bytes and 16-byte blocks, the
      // attempts are 100, 200, 300, 400 and 500 bytes. A sixth ShortBufferException raises
      // StoreCipherException.
      shortBufferExceptionCounter++;
      unconsumedClearData =
          ByteBuffer.allocate(shortBufferExceptionCounter * getCipherOutputSize());
      if (shortBufferExceptionCounter > 5) {
        throw new StoreCipherException("ShortBufferException was thrown too many times.", e);
      }
      return decryptUsingTempBuffer(dst, shortBufferExceptionCounter);

    }


    LOG.log(Level.FINER, "Decrypted " + numberOfBytesDecrypted
        + " bytes, now transferring from temp to dst");
    unconsumedClearData.flip();
    // With nothing decrypted, the flipped temp buffer is empty, so allClearDataConsumed treats it
    // as drained.
    if (numberOfBytesDecrypted > 0) {
      return transferFromTempToDestination(dst);
    } else
      return numberOfBytesDecrypted;

  }

  /**
   * Transfer the decrypted data left on the tmp buffer into the destination 
   * 
   * @param dst The {@link ByteBuffer} that is being requested to fill up
   * @return The total number of bytes written to the destination
   */
  private int transferFromTempToDestination(ByteBuffer dst) {
    // Only as much as dst can hold is moved. The rest stays in unconsumedClearData for the next
    // read.
    if (dst.remaining() < unconsumedClearData.remaining()) {
      // there is less space than we need, so only copy the part that fits into dst
      ByteBuffer slice = Utilities.splitByteBuffer(unconsumedClearData, dst.remaining());
      int numberOfBytes = slice.remaining();
      dst.put(slice);
      return numberOfBytes;
    } else {
      int numberOfBytes = unconsumedClearData.remaining();
      dst.put(unconsumedClearData);
      // Null marks the temp buffer as fully drained.
      unconsumedClearData = null;
      return numberOfBytes;
    }
  }

  /**
   * A null buffer and an empty buffer both count as fully consumed.
   */
  private boolean allClearDataConsumed() {
    return (unconsumedClearData == null)
        || ((unconsumedClearData != null) && (!unconsumedClearData.hasRemaining()));
  }

  /**
   * The size is at least one block. For example, 10 remaining bytes with 16-byte blocks gives 16.
   */
  private int getCipherOutputSize() {
    return Math.max(readEncryptedData.remaining(), cipher.getBlockSize());
  }

}
