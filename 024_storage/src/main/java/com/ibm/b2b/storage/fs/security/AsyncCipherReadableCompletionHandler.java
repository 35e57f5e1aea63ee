package com.ibm.b2b.storage.fs.security;

import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;

import java.nio.ByteBuffer;
import java.nio.channels.CompletionHandler;
import java.util.logging.Level;

import javax.crypto.ShortBufferException;

/**
 * A {@link CompletionHandler} for reading an encrypted input and decrypt the data into a destination {@link ByteBuffer}
 *
 * @param <A> Type of caller's attachment
 */
public class AsyncCipherReadableCompletionHandler <A> implements CompletionHandler<Integer, A> {

  private static final StorageFsLogPortal LOG =
      new StorageFsLogPortal(AsyncCipherReadableCompletionHandler.class);
  private final CompletionHandler<Integer, ? super A> callersHandler;
  private final AsyncCipherReadableByteChannel asyncCipherChannel;
  private final ByteBuffer destination;

  /**
   * Constructor
   * 
   * @param channel An {@link AsyncCipherReadableByteChannel} instance that issued the read call
   *        to the inner {@link AsynchronousByteChannel}
   * @param handler Handler passed from the caller
   * @param dst Destination {@link ByteBuffer} passed from the caller
   */
  public AsyncCipherReadableCompletionHandler(AsyncCipherReadableByteChannel channel,
      CompletionHandler<Integer, ? super A> handler, ByteBuffer dst) {
    super();
    this.asyncCipherChannel = channel;
    this.callersHandler = handler;
    this.destination = dst;
  }

  /**
   * @see CompletionHandler#completed(Object, Object)
   */
  @Override
  public void completed(Integer result, A attachment) {
    // The in-progress flag is cleared before any caller callback, so the caller's handler can
    // issue the next read.
    asyncCipherChannel.setReadInProgress(false);
    if (result == -1) {
      LOG.log(Level.FINER, "Read on InnerABC read  " + result + " and calling cipher.doFinal ");

      try {
        // Any throwable from doFinal, such as BadPaddingException, is routed to failed. It never
        // escapes into the inner channel's completion thread.
        callersHandler.completed(asyncCipherChannel.decryptFinal(destination), attachment);
      } catch (Throwable e) {
        callersHandler.failed(e, attachment);
      }
    }
    // there are more values to read, so we cipher.update 
    else if(result > 0){
      LOG.log(Level.FINER, "Read on InnerABC, read " + result + " bytes ");

      try {
        callersHandler.completed(asyncCipherChannel.decryptData(destination), attachment);
      } catch (ShortBufferException e) {
        callersHandler.failed(e, attachment);
      } catch (StoreCipherException e) {
        callersHandler.failed(e, attachment);
      }
    }
    // any other result is passed on to the caller unchanged
    else {
      LOG.log(Level.FINER, "Read on InnerABC returned unexpected: " + result);
      callersHandler.completed(result, attachment);
    }
  }
  /**
   * @see CompletionHandler#failed(Object, Object)
   */
  @Override
  public void failed(Throwable exc, A attachment) {
    // The flag is cleared before failed is called, so the caller can retry from its handler.
    asyncCipherChannel.setReadInProgress(false);
    callersHandler.failed(exc, attachment);
  }

}
