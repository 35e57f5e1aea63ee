/*
 * Wraps an asynchronous write channel and keeps a running total of bytes written, which getSize
 * returns and which is logged at FINE on close. Each write is forwarded to the inner channel with
 * an IntegerCountingCompletionHandler that is given the shared total, the in-progress flag and the
 * caller's handler. This class never changes the total or clears the flag itself, so both rely on
 * that handler. Only one write may be pending at a time.
 */
package com.ibm.b2b.storage.fs.messagedigest;

import com.ibm.b2b.storage.core.utils.SettableFuture;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;
import com.ibm.b2b.storage.fs.utils.FutureSettingCompletionHandler;
import com.ibm.b2b.storage.fs.utils.IntegerCountingCompletionHandler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousByteChannel;
import java.nio.channels.CompletionHandler;
import java.nio.channels.WritePendingException;
import java.text.MessageFormat;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

public class AsyncCountingWritableByteChannel implements AsynchronousByteChannel
{
  private static final StorageFsLogPortal LOG = new StorageFsLogPortal(AsyncCountingWritableByteChannel.class);

  private final AsynchronousByteChannel innerAsyncWritableByteChannel;
  /**
   * AtomicLong, so that getSize and close see the latest value even when called on threads other
   * than the ones that update it.
   */
  private final AtomicLong totalCounted = new AtomicLong(0);
  private final AtomicBoolean operationInProgress = new AtomicBoolean(false);

  public AsyncCountingWritableByteChannel(
    AsynchronousByteChannel innerAsyncWritableByteChannel)
  {
    if (innerAsyncWritableByteChannel == null)
    {
      throw new IllegalArgumentException(
        "Expected non-null WritableByteChannel");
    }
    this.innerAsyncWritableByteChannel = innerAsyncWritableByteChannel;
  }

  @Override
  public boolean isOpen()
  {
    return this.innerAsyncWritableByteChannel.isOpen();
  }

  @Override
  public void close() throws IOException
  {
    this.innerAsyncWritableByteChannel.close();
    // The total is logged after the inner channel has closed, so a failing close throws before
    // anything is logged.
    if (LOG.isLoggable(Level.FINE))
    {
      LOG.log(Level.FINE, MessageFormat.format("Total Number of Bytes: [{0}]", totalCounted.get()));
    }
  }

  @Override
  public <A> void write(ByteBuffer src, A attachment, CompletionHandler<Integer, ? super A> handler)
  {
    if (src == null)
    {
      throw new IllegalArgumentException("Expected non-null byteBuffer");
    }
    // The null check comes first, so a null buffer is refused without setting the in-progress
    // flag; a second write while one is pending throws WritePendingException.
    checkOperationInProgress();

    this.innerAsyncWritableByteChannel.write(src, attachment, new IntegerCountingCompletionHandler(totalCounted, operationInProgress, handler));
  }

  @Override
  public Future<Integer> write(ByteBuffer src)
  {
    if (src == null)
    {
      throw new IllegalArgumentException("Expected non-null byteBuffer");
    }

    SettableFuture<Integer> future = new SettableFuture<Integer>();
    // The Future form reuses the handler form with a null attachment, so it also goes through the
    // pending-write check.
    write(src, null, new FutureSettingCompletionHandler(future));
    return future;
  }

  /**
   * Reflects only what has already been added to the shared counter.
   */
  public long getSize() {
      return totalCounted.get();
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

  private void checkOperationInProgress()
  {
    if (!operationInProgress.compareAndSet(false, true))
    {
      throw new WritePendingException();
    }
  }
}
