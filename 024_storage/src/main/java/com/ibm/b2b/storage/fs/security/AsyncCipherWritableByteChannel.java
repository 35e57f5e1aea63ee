package com.ibm.b2b.storage.fs.security;

import com.ibm.b2b.storage.core.j7.nio.channels.CompletionHandler;
import com.ibm.b2b.storage.core.utils.FutureSetter;
import com.ibm.b2b.storage.core.utils.SettableFuture;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;
import com.ibm.b2b.storage.fs.utils.AsyncTransformingWritableByteChannel;
import com.ibm.b2b.storage.fs.utils.WriteCompletingCompletionHandler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousByteChannel;
import java.util.logging.Level;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;

/**
 * It is <b>not thread safe</b>. AsynchronousByteChannel that encrypts data while writing.
 */
public class AsyncCipherWritableByteChannel extends AsyncTransformingWritableByteChannel {

  private static final StorageFsLogPortal LOG =
      new StorageFsLogPortal(AsyncCipherWritableByteChannel.class);
  private final Cipher cipher;

  /**
   * @param asyncByteChannel Instance of AsynchronousByteChannel to which the channel delegates the calls
   * @param cipher Instance of Cipher used for encrypting data
   */
  public AsyncCipherWritableByteChannel(AsynchronousByteChannel asyncByteChannel, Cipher cipher) {
    super(asyncByteChannel);
    this.cipher = cipher;
  }

  /**
   * Calls cipher.doFinal and writes the result
   */
  @Override
  public void close() throws IOException {
    // Only the first close writes the final cipher block and closes the inner channel. Later calls
    // return at once.
    if (!updateWinner.compareAndSet(false, true))
      return;
    try {
      // doFinal emits whatever the cipher still holds, including any padding block. Nothing is
      // written when it returns an empty array.
      byte[] temp = cipher.doFinal();

      if (temp != null && temp.length > 0) {
        ByteBuffer cipherDoFinalResult = ByteBuffer.wrap(temp);
        LOG.log(Level.FINER, "Result cipher.dofinal wrote " + temp.length);
        SettableFuture<Void> futureResult = new SettableFuture<Void>();
        innerAsyncByteChannel.write(cipherDoFinalResult, futureResult,
            new WriteCompletingCompletionHandler((CompletionHandler) new FutureSetter<>(futureResult),
                this.innerAsyncByteChannel, cipherDoFinalResult));
        // wait until the final block is written before the inner channel is closed
        futureResult.get();
      }
    } catch (Exception e) {
      throw new IOException("Exception occurred while closing the AsynCipherWritableByteChannel" + e);
    } finally {
      // The inner channel is closed even when doFinal or the final write fails.
      innerAsyncByteChannel.close();
    }
  }

  /**
   * Transfer source data into encryptedData and pass to the inner channel for writing
   */
  @Override
  public <A> void write(ByteBuffer src, A attachment,
      final java.nio.channels.CompletionHandler<Integer, ? super A> handler) {
    validateBeforeDoingWrite(src);
    try {
      // This is captured before encryptData consumes src, because the caller is told how many
      // plaintext bytes were taken. That can differ from the ciphertext length: 100 plaintext
      // bytes with a 16-byte block cipher may yield 96 encrypted bytes now, yet the handler still
      // receives 100.
      final int numberOfBytesToEncrypt = src.remaining();
      LOG.log(Level.FINER, "Number of bytes to encrypt are " + numberOfBytesToEncrypt);
      java.nio.channels.CompletionHandler<Integer, ? super A> cipherWritableCompletionHandler =
          new java.nio.channels.CompletionHandler<Integer,A> () {
        @Override
        public void completed(Integer result, A attachment) {
          writeInProgress.set(false);
          handler.completed(numberOfBytesToEncrypt, attachment);
        }

        @Override
        public void failed(Throwable exc, A attachment) {
          writeInProgress.set(false);
          handler.failed(exc, attachment);
        }
      };
      ByteBuffer encryptedData = encryptData(src);
      innerAsyncByteChannel.write(encryptedData, attachment,
              new WriteCompletingCompletionHandler(cipherWritableCompletionHandler,this.innerAsyncByteChannel,encryptedData));
      
    }
    catch (RuntimeException r) {
      // Clearing the flag on a synchronous failure lets the channel accept another write.
      writeInProgress.set(false);
      handler.failed(r, attachment);
    } catch (ShortBufferException e) {
      writeInProgress.set(false);
      handler.failed(e, attachment);
    }
  }

  /**
   * 
   * @param src the data to be encrypted
   * @return The encrypted version of the data
   * @throws ShortBufferException
   */
  private ByteBuffer encryptData(ByteBuffer src) throws ShortBufferException {
    // getOutputSize counts bytes the cipher still buffers and allows for padding, so it may exceed
    // what update writes. The flip limits the result to the bytes actually written.
    ByteBuffer output = ByteBuffer.allocate(cipher.getOutputSize(src.remaining()));
    cipher.update(src, output);
    output.flip();
    LOG.log(Level.FINE, "Number of encrypted bytes to write are " + output.remaining());
    return output;
  }

}
