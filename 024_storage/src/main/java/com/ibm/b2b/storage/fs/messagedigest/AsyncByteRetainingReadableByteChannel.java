/*
 * Wraps an asynchronous read channel and keeps back the last byte of each non-empty inner read,
 * after passing every byte read to a DataVisitor. The held byte goes into the caller's buffer at
 * the start of the next read. The final byte is released only when the inner channel reports end
 * of stream and the visitor's completeVisit succeeds; if completeVisit throws, the caller gets a
 * failure instead. State is shared with AsyncByteRetainingReadableCompletionHandler through the
 * package-private synchronized accessors, and only one read may be pending at a time.
 */
package com.ibm.b2b.storage.fs.messagedigest;

import com.ibm.b2b.storage.core.spi.exception.StoreDataReadFailedException;
import com.ibm.b2b.storage.core.utils.SettableFuture;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;
import com.ibm.b2b.storage.fs.utils.FutureSettingCompletionHandler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousByteChannel;
import java.nio.channels.CompletionHandler;
import java.nio.channels.ReadPendingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

public class AsyncByteRetainingReadableByteChannel implements
    AsynchronousByteChannel
{
  private static final StorageFsLogPortal LOG = new StorageFsLogPortal(
    AsyncByteRetainingReadableByteChannel.class);

  private final AsynchronousByteChannel inner;
  /**
   * Set when a read starts and cleared on each completion path before the caller's handler runs,
   * so that handler may start the next read.
   */
  final AtomicBoolean operationInProgress = new AtomicBoolean(false);
  byte heldByte = 0;
  boolean isByteHeld = false;

  boolean eofFromInner = false;
  /**
   * Set after an inner failure or a failed completeVisit; from then on every read fails.
   */
  boolean isDamaged = false;

  private final DataVisitor visitor;
  /**
   * Runs the callbacks for reads answered without touching the inner channel, so these early
   * answers reach the caller's handler from the executor rather than from inside read.
   */
  private final ExecutorService executor;

  public AsyncByteRetainingReadableByteChannel(
    AsynchronousByteChannel inner, DataVisitor visitor,
    ExecutorService executor)
  {
    if (inner == null)
    {
      throw new IllegalArgumentException(
        "Expected non-null ReadableByteChannel");
    }
    this.inner = inner;
    this.visitor = visitor;
    this.executor = executor;

  }

  @Override
  public <A> void read(final ByteBuffer dst, final A attachment,
    final CompletionHandler<Integer, ? super A> handler)
  {

    if (LOG.isLoggable(Level.FINE))
    {
      LOG.log(Level.FINE,
        "Start AsyncByteRetainingChannel read; isByteHeld= " + isByteHeld());
    }

    // Throws ReadPendingException before any state changes if a read is still pending; the flag
    // then stays set until one of the completion paths clears it.
    checkOperationInProgress();

    // cannot read below this line if damaged
    if (isDamaged())
    {

      if (LOG.isLoggable(Level.FINE))
      {
        LOG.log(
          Level.FINE,
          "Data being read is corrupted as detected by this AsyncByteRetainingChannel");
      }

      executor.execute(new Runnable()
      {
        @Override
        public void run()
        {
          setOperationInProgress(false);
          handler.failed(new StoreDataReadFailedException(
            "Data being read is corrupted as detected by this AsyncByteRetainingChannel",
            "bytes"), attachment);
        }
      });
      return;

    }

    // Do not read below this line if eof has already been received.
    if (isEofFromInner() && !isByteHeld())
    {

      if (LOG.isLoggable(Level.FINE))
      {
        LOG.log(Level.FINE,
          "Received eofFromInner && isByteHeld is false. Hence returning -1 to caller");
      }

      // return -1 since it was received previously
      executor.execute(new Runnable()
      {
        @Override
        public void run()
        {
          setOperationInProgress(false);
          handler.completed(-1, attachment);
        }
      });
      return;
    }
    else if (dst.remaining() == 0)
    {
      // No room left in the buffer, so the read completes with 0 bytes
      executor.execute(new Runnable()
      {
        @Override
        public void run()
        {
          setOperationInProgress(false);
          handler.completed(0, attachment);
        }
      });
      return;
    }

    // if we have a held byte, let's use it.
    int bytesAlreadyWrittenToBuf = isByteHeld() == true ? 1 : 0;

    // bytesAlreadyWrittenToBuf is 1 here and is added back into the count the handler reports,
    // because the held byte reaches dst before the inner read.
    if (isByteHeld())
    {
      dst.put(getHeldByte());
      setByteHeld(false);
      // If the held byte filled dst, the inner channel is not read and the caller gets 1; the byte
      // is no longer held, so the next read goes straight to the inner channel.
      if (dst.remaining() == 0)
      {
        executor.execute(new Runnable()
        {
          @Override
          public void run()
          {
            setOperationInProgress(false);
            handler.completed(1, attachment);
          }
        });
        return;
      }
    }

    // Captured after the held byte is written, so the visitor sees only the bytes the inner
    // channel adds; the held byte was already visited in the read that produced it.
    int positionBeforeInner = dst.position();

    // Example: with a byte held and an inner read of 4 bytes, dst gains 5 bytes, the handler keeps
    // the last one back and reports 4 to the caller.
    inner.read(dst, attachment,
      new AsyncByteRetainingReadableCompletionHandler(this, handler, dst,
        bytesAlreadyWrittenToBuf, positionBeforeInner, visitor));
  }

  @Override
  public Future<Integer> read(ByteBuffer dst)
  {
    if (dst == null)
    {
      throw new IllegalArgumentException(
        "Expected non-null byteBuffer dst");
    }

    // Adapts to the Future form by handing a SettableFuture to FutureSettingCompletionHandler with
    // a null attachment and returning the future at once.
    SettableFuture<Integer> future = new SettableFuture<Integer>();
    read(dst, null, new FutureSettingCompletionHandler(future));
    return future;
  }

  @Override
  public boolean isOpen()
  {
    return inner.isOpen();
  }

  @Override
  public void close() throws IOException
  {
    inner.close();
  }

  @Override
  public <A> void write(ByteBuffer src, A attachment,
    CompletionHandler<Integer, ? super A> handler)
  {
    // The channel is read-only; both write forms throw.
    throw new UnsupportedOperationException(
      "write() not implemented on the AsyncByteRetainingReadableByteChannel");
  }

  @Override
  public Future<Integer> write(ByteBuffer src)
  {
    throw new UnsupportedOperationException(
      "write() not implemented on the AsyncByteRetainingReadableByteChannel");
  }

  /**
   * The first caller flips the flag from false to true; a second read arriving while it is true
   * gets ReadPendingException.
   */
  synchronized void checkOperationInProgress()
  {
    if (!operationInProgress.compareAndSet(false, true))
    {
      throw new ReadPendingException();
    }
  }

  /**
   * AsyncByteRetainingReadableCompletionHandler uses these package-private accessors to update the
   * channel from the inner channel's completion thread, and synchronization makes those writes
   * visible to the next read.
   */
  synchronized void setHeldByte(byte val)
  {
    heldByte = val;
  }

  synchronized void setByteHeld(boolean val)
  {
    isByteHeld = val;
  }

  synchronized void setEofFromInner(boolean val)
  {
    eofFromInner = val;
  }

  synchronized void setDamaged(boolean val)
  {
    isDamaged = val;
  }

  synchronized void setOperationInProgress(boolean val)
  {
    operationInProgress.set(val);
  }

  synchronized AtomicBoolean getOperationInProgress()
  {
    return operationInProgress;
  }

  synchronized byte getHeldByte()
  {
    return heldByte;
  }

  synchronized boolean isByteHeld()
  {
    return isByteHeld;
  }

  synchronized boolean isEofFromInner()
  {
    return eofFromInner;
  }

  synchronized boolean isDamaged()
  {
    return isDamaged;
  }

}
