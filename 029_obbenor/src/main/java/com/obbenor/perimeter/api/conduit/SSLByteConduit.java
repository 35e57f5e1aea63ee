package com.obbenor.perimeter.api.conduit;

import EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;
import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;

import com.certicom.io.InputSSLIO;
import com.certicom.io.OutputSSLIO;
import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.ClosedConduitException;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.TransferAgent;
import com.obbenor.perimeter.api.gmm.BufferAllocationException;
import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.muxrat.Configuration;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.HexByte;
import com.obbenor.perimeter.util.PlatformFactory;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Transfer agent that sits between a real data conduit and the SSL layer.
 * Encrypted bytes written by the SSL layer are queued and sent to the real
 * conduit when it can send; buffers received from the real conduit are handed
 * to the SSL layer through the input stream.
 */
public class SSLByteConduit implements TransferAgent, Dumpable
{
  private static final String CLASS_NAME = "SSLByteConduit";

  static final Logger LOG = PlatformFactory.getLogger();

  private final OutputSSLIO oStream;
  private final InputSSLIO iStream;
  final DataConduitApiImpl realConduit;

  private String logName;  // this is to be set with the started thread and the handle address

  private int pollLength = TIME_100_MSEC;

  /**
   * The received buffer possibly undigested and the location to write
   * the next portion of sent data
   */
  ByteBuffer readBuffer;

  private static final int DEFAULT_WRITE_QUEUE_SIZE = 20;

  /**
   * Capacity comes from the configuration key "SSLByteConduit.writeQueueSize", defaulting to 20
   * buffers; once full, write() blocks in put() until sendToConduit() drains a buffer.
   */
  BoundedLinkedQueue  writeQueue = new BoundedLinkedQueue
          (Configuration.getInstance().getIntProperty
          (CLASS_NAME + ".writeQueueSize", DEFAULT_WRITE_QUEUE_SIZE));

  private TransferAgent agent = null;

  private boolean handshakeDone = false;

  SynchronizedBoolean inboundClosed = new SynchronizedBoolean(false);

  SynchronizedBoolean canSendFlag = new SynchronizedBoolean(false);

  SynchronizedBoolean wtrBooleanFlag = new SynchronizedBoolean(false);
  /**
   * Also used as the monitor that makes the queue-empty check and the realConduit.wantToSend call
   * atomic against each other in wantToSend() and sendToConduit().
   */
  private final SynchronizedBoolean wtsBooleanFlag = new SynchronizedBoolean(false);

  /**
   * Set when a close is requested while encrypted data may still be queued; the EOF goes down only
   * after the queue drains.
   */
  SynchronizedBoolean outboundCloseFlag = new SynchronizedBoolean(false);
  //  this flag indicates if I already sent EOF downward.
  private boolean outboundClosed = false;

  private long cryptoWriteTotal = 0;
  private long cryptoReadTotal = 0;

  private static final int MAX_HEXDUMP_WIDTH = 80;
  private static final int TIME_100_MSEC = 100;

  private String writePaint;

  public SSLByteConduit(DataConduit realConduit, TransferAgent agent, String logName)
  {
    this.realConduit = (DataConduitApiImpl)realConduit;
    this.agent = agent;
    // Registers this object as the real conduit's agent, so canSend, canReceive and closed
    // callbacks arrive here rather than at the SSL-level agent.
    this.realConduit.setAgent(this);
    iStream = new SSLByteConduit.InputSSLIOImpl();
    oStream = new SSLByteConduit.OutputSSLIOImpl();

    this.logName = getName() + this;   // set for printing name first for us to see

    if (LOG.isDebugEnabled()) LOG.debug(logName + ".(constructor) - writeQueueSize is " + writeQueue.capacity());
  }

  /**
   * Closes the sending part of the real data conduit by sending EOF, only once.
   */
  public void closeOutboundConduit()
  {
    // Guarantees EOF is sent downward at most once, since close(), canSend() and sendToConduit()
    // can all reach this point.
    if (outboundClosed) {
      //  already closed the send portion, return now.
      return;
    }
    outboundClosed = true;
    if (LOG.isDebugEnabled()) LOG.debug(logName + ".closeOutboundConduit() - :closed, send downward EOF.");
    realConduit.close(CloseCode.EOF);
  }

  public void wantToReceive(boolean yesOrNo)
  {
    if (LOG.isDebugEnabled()) LOG.debug(logName + ".wantToReceive() - " + yesOrNo);
    wtrBooleanFlag.set(yesOrNo);
    realConduit.wantToReceive(yesOrNo);
  }

  public void wantToSend(boolean yesOrNo)
  {
    if (LOG.isDebugEnabled()) LOG.debug(logName + ".wantToSend() - " + yesOrNo);

    //  while data is still queued, keep asking the real conduit to send;
    //  otherwise pass the requested value through.
    synchronized(wtsBooleanFlag)
    {
      wtsBooleanFlag.set(yesOrNo);

      // A pending queue must keep send interest on even if the caller asks for false; otherwise
      // queued encrypted records would never be flushed.
      if (!writeQueue.isEmpty())
      {
        realConduit.wantToSend(true);
      }
      else
      {
          realConduit.wantToSend(yesOrNo);
      }
    }
  }

  /**
   * the user likes to close the input stream while still doing output
   */
  final public void shutdownInputStream()
  {
    try
    {
      iStream.close();
    }
    catch(IOException e)
    {
      // do nothing
    }
  }

  /**
   * This is for setting the client or server
   * @param type - Client or Server
   */
  public void setType(String type)
  {
      logName += ':' + type;
  }


  public final InputSSLIO getInputSSLIO()
  {
      return iStream;
  }

  /**
   * the user likes to close the output stream while still doing input
   */
  final public void shutdownOutputStream()
  {
    try
    {
      oStream.close();
    }
    catch(IOException e)
    {
      // do nothing
    }
  }

  public final OutputSSLIO getOutputSSLIO()
  {
      return oStream;
  }

  /**
   * Callback that is called upon when we are sent a canSend() from the conduit.
   */
  public void canSend()
  {
    if (LOG.isDebugEnabled()) LOG.debug(logName + ".canSend() - is called");

    canSendFlag.set(true);
    // Interest is cleared first and then re-armed by sendToConduit() from the queue and flag
    // state, so the real conduit is asked to send only when there is something to send.
    realConduit.wantToSend(false);

    if (!writeQueue.isEmpty())
    {
      sendToConduit();
    }
    else
    {
	// With nothing queued, the SSL-level agent gets the canSend unless a close is pending, in
	// which case the deferred EOF goes out now.
	if(!outboundCloseFlag.get())
	    agent.canSend();
	else
	    closeOutboundConduit();
    }
  }

  //  this is used to synchronize the access to the sendtoconduit method
  private final Object STC_lock = new Object();

  /**
   * this method sends the next buffer in the queue to the conduit.
   */
  public void sendToConduit()
  {
    synchronized(STC_lock)
    {
        //
        // If waiting for writeQueue to empty before closing,
        // close now if queue is empty.
        //
        if (outboundCloseFlag.get() && writeQueue.isEmpty())
        {
            closeOutboundConduit();
            return;
        }
        
      // Cleared before sending, so writes made meanwhile only queue and request send interest
      // instead of re-entering the send path.
      canSendFlag.set(false);

      if (LOG.isDebugEnabled()) LOG.debug(logName + ".sendToConduit() - :queue size " + writeQueue.size());

      ByteBuffer object = readFromWriteQueue();

      if (object == null)
      {
        //  this is an error, got in half way!
        LOG.error(logName + ".sendToConduit() - :queue size is zero, should not happen!!!");
        return;
      }

      int sentLen;
      boolean sendDone = false;
      sentLen = object.remaining();

      String objInfo = object.toString();
      String hexDump = null;
      // The hex dump is captured before the send, since sending consumes the buffer's remaining
      // bytes.
      if (!handshakeDone)
      {
        hexDump = HexByte.Byte2String(object.array(), object.position() + object.arrayOffset(), object.remaining());
        if(hexDump.length() > MAX_HEXDUMP_WIDTH) hexDump = hexDump.substring(0, MAX_HEXDUMP_WIDTH);
      }

      // Send the data in the buffer to the real conduit
      while(!sendDone)
      {
        try
        {
          if (LOG.isDebugEnabled()) LOG.debug(logName + ".sendToConduit() - try to send  the buffer:" + object);
          sendDone = realConduit.send(object);
        }
        catch (ClosedConduitException e)
        {
          if(e.getCloseCode() == CloseCode.NORMAL_CLOSE)
          {
            if (LOG.isDebugEnabled()) LOG.debug(logName + ".sendToConduit() - got conduit NORMAL_CLOSE during send.");
          }
          else
          {
            LOG.error(logName + ".sendToConduit() - conduit closed, reset, and getout.", e);
          }
          // Any close during a send, even a normal one, is escalated to SEND_FAILURE and the
          // buffer is dropped.
          realConduit.close(CloseCode.SEND_FAILURE);

          return;
        }
      }
      if (LOG.isDebugEnabled()) LOG.debug(logName + ".sendToConduit() - sent the buffer:" + objInfo + ":queue size " + writeQueue.size());
      if (!handshakeDone && LOG.isDebugEnabled()) LOG.debug(logName + ".sendToConduit() - handshake started; sent handshake buffer. content:" + hexDump);

      //  check the flags, need to set the correct wantToSend on the conduit.

      synchronized(wtsBooleanFlag)
      {
        if (!writeQueue.isEmpty())
        {
          realConduit.wantToSend(true);
        }
        else
         if (outboundCloseFlag.get() && writeQueue.isEmpty())
          {
                 closeOutboundConduit();
          }
         else
         {
          realConduit.wantToSend(wtsBooleanFlag.get());
         }
      }
      cryptoWriteTotal += sentLen;
      if (LOG.isDebugEnabled()) LOG.debug(logName + ".write() - sent the buffer:" + sentLen + ":Write Total :" + cryptoWriteTotal);
    }

  }

  /**
   * Set when receive fails for a reason other than a passive inbound close; the next read() that
   * finds buffered data then throws IOException.
   */
  boolean error = false;
  /**
   * Callback that is called upon when we are sent a canReceive() from the conduit.
   */
  public void canReceive()
  {
    if (LOG.isDebugEnabled()) LOG.debug(logName + ".canReceive() - is called");

    try
    {
      if (readBuffer != null && readBuffer.remaining() > 0)
      {
        if (LOG.isDebugEnabled()) LOG.debug(logName + ".canReceive() - is called, Help, Data is over written");
      }

      // Interest is switched off until the SSL layer drains readBuffer; read() switches it back on
      // from wtrBooleanFlag.
      realConduit.wantToReceive(false);
      // Replaces readBuffer without releasing it; any unread bytes left in it are overwritten, as
      // the log above warns.
      readBuffer = realConduit.receive();

      if (readBuffer == null)
      {
         if (LOG.isDebugEnabled()) LOG.debug(logName + ".canReceive() - did not get readBuffer, violation!!!");
         realConduit.wantToReceive(true);
         return;
      }

      cryptoReadTotal += readBuffer.remaining();
      if (LOG.isDebugEnabled()) LOG.debug(logName + ".canReceive() - got readBuffer " + readBuffer + ": Read Total " + cryptoReadTotal);
      if (LOG.isDebugEnabled() && !handshakeDone)
      {
        String hexDump = HexByte.Byte2String(readBuffer.array(), readBuffer.position() + readBuffer.arrayOffset(), readBuffer.remaining());
        if(hexDump.length() > MAX_HEXDUMP_WIDTH) hexDump = hexDump.substring(0, MAX_HEXDUMP_WIDTH);

        LOG.debug(logName + ".canReceive() -  received handshake buffer " + hexDump);
      }
    }
    catch(ClosedConduitException ignore)
    {
        //  This should not happen, if it is a passive end problem,
        //  we may not want to close the ssl conduit
        if (realConduit.closeReason.isReceivingInboundClosed() &&
            !realConduit.closeReason.isReceivingOutboundClosed())
            inboundClosed.set(true);
        else
            error = true;
    }

    // Now we have a new received bytebuff from realConduit
    // Call appLayer to notify that data is available
    if (readBuffer!= null && readBuffer.remaining() > 0)
    {
      if (LOG.isDebugEnabled()) LOG.debug(logName + ".canReceive() - calling ssl app layer agent!!!");
      agent.canReceive();
    }
  }

  /**
   * The conduit has closed for the apiLayer to handle.
   * @param cc the reason for the close
   */
  public void closed(CloseCode cc)
  {
    if (cc.isReceivingInboundClosed())
    {
        if (LOG.isDebugEnabled()) LOG.debug(logName + ".closed() -  passive/upward closed is called." + cc);
        inboundClosed.set(true);
    }
    else
    {
        if (LOG.isDebugEnabled()) LOG.debug(logName + ".closed() -  closed is called." + cc);
    }

    agent.closed(cc);
  }

  /**
   * this sends an end of file message
   */
  public void close()
  {
    if (LOG.isDebugEnabled()) LOG.debug(logName + " .close() - active close is called.");
    outboundCloseFlag.set(true);
    // With data still queued, the EOF is left to canSend() or sendToConduit() once the queue is
    // empty.
    if (writeQueue.isEmpty())
    {
      realConduit.close(CloseCode.EOF);
    }
  }

  public void close(CloseCode rc)
  {
    outboundCloseFlag.set(true);
    if (LOG.isDebugEnabled()) LOG.debug(logName + " .close(CloseCode rc) - active close is called." + rc);
    // Only graceful codes wait for the queue to drain; any other code closes the real conduit at
    // once, leaving queued buffers unsent.
    if (rc == CloseCode.NORMAL_CLOSE || rc == CloseCode.EOF)
    {
      if (writeQueue.isEmpty())
      {
        realConduit.close(rc);
      }
      else
      {
        if (LOG.isDebugEnabled())
        LOG.debug(logName + ".close(CloseCode rc) - still data in writeQueue, wait!!!");
      }
    }
    else
      realConduit.close(rc);
  }

  /**
   * Checks whether the pending received buffer starts with a TLS alert record (content type 21).
   * @return true means it is alert
   */
  public boolean isAlert()
  {
    // Reads the first unread byte of the pending buffer, the record content type; 0x15 is 21, the
    // alert type.
    if((readBuffer != null) && (readBuffer.array()[readBuffer.arrayOffset() + readBuffer.position()] == 0x15))
    {
      return true;
    }
    return false;
  }

  /**
   * indication to the SSL app layer code that handshake has occured
   * @param flag true means done
   */
  public void setHandshakeDone(boolean flag)
  {
      if (LOG.isDebugEnabled()) LOG.debug(logName + ".setHandhsakeDone() - flag " + flag);
      handshakeDone = flag;
  }

  public void usePoll()
  {
  }

  public void setTimeout(int timeout)
  {
    pollLength = timeout;
    realConduit.setTimeout(pollLength);
  }

  public String toString()
  {
      return logName == null ? super.toString() : "SSLByteConduit{" + logName + '}';
  }

  public void dump(DumpWriter dw)
  {
    dw.startBlock(toString());
    dw.print("canSendFlag", canSendFlag.get());
    dw.print("handshakeDone", handshakeDone);
    dw.print("inboundClosed", inboundClosed.get());
    dw.print("outboundClosed", outboundClosed);
    dw.print("outboundCloseFlag", outboundCloseFlag.get());

    dw.print("error", error);

    dw.print("pollLength", pollLength);
    dw.print("cryptoReadTotal", cryptoReadTotal);
    dw.print("cryptoWriteTotal", cryptoWriteTotal);
    dw.print("writeQueue isEmpty()", writeQueue.isEmpty());
    dw.print("wtrBooleanFlag", wtrBooleanFlag.get());
    dw.print("wtsBooleanFlag", wtsBooleanFlag.get());

    dw.dump("realConduit", realConduit);
    dw.dump("agent", agent);

    dw.dump("readBuffer", readBuffer);

    dw.dump("iStream", iStream);
    dw.dump("oStream", oStream);

    dw.endBlock();
  }

  public void setWritePaint(String paint)
  {
    this.writePaint = paint;
  }

  public static String getName()
  {
    // Thread name plus identity hash, for example "worker-1" with hash 12345 gives
    // "worker-112345".
    return Thread.currentThread().getName() + Thread.currentThread().hashCode();
  }

    public int remaining() throws IOException
    {
        return  (readBuffer != null) ? readBuffer.remaining() : 0;
    }


  protected class InputSSLIOImpl implements InputSSLIO
  {
    private final byte[] oneElementArray = new byte[1];

    public int read(byte[] array)
      throws IOException
    {
      if(array != null)
      {
        return read(array, 0, array.length);
      }
      return 0;
    }

    public int read(byte[] dataArray, int offset, int length)
      throws IOException
    {
        // When no data is buffered, return 0, or -1 once the inbound
        // side has been closed to signal the end of the stream.
        if(readBuffer == null || readBuffer.remaining() == 0)
        {
          // An empty buffer is released and cleared here, so it is freed exactly once before the
          // stream reports 0 or -1.
          if(readBuffer != null)
          {
            readBuffer.release();
          }
          readBuffer = null;
          if (LOG.isDebugEnabled()) LOG.debug(logName + " nothing to receive, return with 0");
          if(inboundClosed.get())
          {
            if (LOG.isDebugEnabled()) LOG.debug(logName + " returning -1");
            return -1;
          }
          return 0;
        }

        if (LOG.isDebugEnabled()) LOG.debug(logName + " calling receive." + offset + ':' + length);

        if(error)
          throw new IOException("IOException");

        if (LOG.isDebugEnabled()) LOG.debug(logName + ".read() - SSL wants to read: " + offset + ':' + length);

        int originalPosition = readBuffer.position();
        // Copies at most what the buffer holds; for example length 1024 with 300 remaining copies
        // 300 and leaves the buffer drained.
        int numBytesToRead = Math.min(length, readBuffer.remaining());

        readBuffer.get(dataArray, offset, numBytesToRead);
        int readBytes = readBuffer.position() - originalPosition;

        if (LOG.isDebugEnabled()) LOG.debug(logName + ".read() - SSL actually read: " + readBytes  + ':' + numBytesToRead);

        if (LOG.isDebugEnabled()) LOG.debug(this + ".read() - Read Total bytes: " + cryptoReadTotal);
        if (LOG.isDebugEnabled()) LOG.debug(this + ".read() - current buffer remaining: " + readBuffer.remaining());

        if(readBuffer == null || readBuffer.remaining() == 0)
        {
          if (LOG.isDebugEnabled()) LOG.debug(this + ".read() - nothing in buffer now, releasing it");
          if(readBuffer != null)
          {
            readBuffer.release();
          }
          readBuffer = null;
          /*
           * Since realConduit caches wantToReceive calls
           * until receive() is called, only pass it the value of the wtrBooleanFlag
           */
          realConduit.wantToReceive(wtrBooleanFlag.get());
        }
        return readBytes;
    }


    public int read() throws IOException
    {
      int numBytesRead = read(oneElementArray);

      if (numBytesRead <= 0)
      {
        return -1;
      }
      // return the byte as an unsigned integer, as InputStream read() does.
      else
      {
        // Masking turns a byte such as -1 into 255, keeping -1 free for end of stream.
        return oneElementArray[0] & 0xff;
      }
    }

    public void close()
    {
      // tell the conduit that receiving bytes will no longer be performed.
      realConduit.close(CloseCode.SHUTDOWN_INPUT);
    }

    public boolean markSupported()
    {
      return false;
    }

    public String toString()
    {
        return SSLByteConduit.this.toString() + "-is";
    }

    public boolean isOpen()
    {
        if (!realConduit.openForReceive())
        {
          if (LOG.isDebugEnabled()) LOG.debug(logName + ".isOpen() - This conduit is closed, corresponding to eof for the stream.");
          return false;
        }
        else
          return true;
    }

    public int available() throws IOException
    {
      return  (readBuffer != null) ? readBuffer.remaining() : 0;
    }
  }

  protected class OutputSSLIOImpl implements OutputSSLIO
  {
    private final byte[] oneElementArray = new byte[1];

    /**
     * This is most likely called from the SSL handshake or by the flush( )
     * to flush the buffers to the underlying stream
     *
     */
    public synchronized int write(byte[] dataArray, int offset, int length)
      throws IOException
    {
      if (LOG.isDebugEnabled()) LOG.debug(logName + "SSLByteConduit.write() called." + offset + ':' + length);

      // Returns early so that no zero-length buffer is allocated or queued.
      if (length == 0) return 0;

      // This is put in to do the queue process.
      try
      {
        // Each write gets its own pooled buffer, which is freed only after it is sent or by
        // releaseBuffers().
        ByteBuffer outbuf = ByteBuffer.blockingAllocate(length);

        outbuf.put(dataArray, offset, length);
        // set the buffer into read mode for sending.
        outbuf.flip();

        /**
         * Keep this for Buffer debugging. You can turn it on and see who is leaking buffers.
         */
        outbuf.setPaint(writePaint);

        outbuf.logIfPainted("SSLByteConduit.OutputSSLIO.write(" + outbuf.remaining() + ')');

        // Putting the buffer in a queue so canSend() can just keep on calling sendToConduit()
        boolean putOnQueue = false;
        while(!putOnQueue)
        {
          try
          {
            // A non-blocking attempt is made first, so the error log marks only writes that really
            // block on a full queue.
            putOnQueue = writeQueue.offer(outbuf, 0);
            if(!putOnQueue)
            {
              LOG.error(logName + "SSLByteConduit.write is blocking.");
              writeQueue.put(outbuf);
              putOnQueue = true;
            }
          }
          catch (InterruptedException ex)
          {
            if (LOG.isDebugEnabled()) LOG.debug(logName + "SSLByteConduit.write() did not put in");
          }
        }
        if (LOG.isDebugEnabled()) LOG.debug(logName + ".write() - has put to queue, size is " + writeQueue.size());
      }
      catch (BufferAllocationException e)
      {
        LOG.error(logName + ".write() - ", e);
        // Allocation failure closes the real conduit, and 0 is returned to show nothing was
        // accepted.
        realConduit.close(CloseCode.SSLWRITE_FAILURE);
        return 0;
      }

      // Without a prior canSend, the data stays queued and send interest is requested; canSend()
      // drains it later.
      if (!canSendFlag.get())
      {
        if (LOG.isDebugEnabled()) LOG.debug(logName + ".write() - did not have the canSendFlag, " +
          "put to queue and return");
        realConduit.wantToSend(true);
        return length;
      }

      sendToConduit();
      return length;
    }

    public synchronized int write(byte[] array)
      throws IOException
    {
        return write(array, 0, array.length);
    }

    public synchronized int write(int intValue)
      throws IOException
    {
      oneElementArray[0] = (byte) intValue;
      return write(oneElementArray, 0, 1);
    }

    /**
     * This is called within SSL and not application code.
     * @return true if there are still buffers in the write queue
     */
    public synchronized boolean hasPendingBytes()
    {
      if (LOG.isDebugEnabled()) LOG.debug(getName() + "hasPendingBytes called:" + writeQueue.size());
      return !writeQueue.isEmpty();
    }

    public void flush()
    {
      if (LOG.isDebugEnabled()) LOG.debug(logName + ".flush() - is called.");
      // try to send to conduit, if canSend happend before.
      if (canSendFlag.get())
      {
        sendToConduit();
      }
    }

    public void close()
    {
      if (LOG.isDebugEnabled()) LOG.debug(logName + ".close() - Closing.");

      // marks the outbound side as closing and requests a send so the EOF goes out once the
      // queue is empty; return if already marked.
      if(outboundCloseFlag.get()) return;

      outboundCloseFlag.set(true);
      realConduit.wantToSend(true);
    }

    public boolean isOpen()
    {
      return !outboundCloseFlag.get();
    }

    public String toString()
    {
        return SSLByteConduit.this.toString() + "-os";
    }
  }

  /**
   * A zero-timeout poll returns null on an empty queue; an interrupt is retried and then
   * re-asserted on the thread after the poll succeeds.
   */
  private ByteBuffer readFromWriteQueue()
  {
    boolean wasInterrupted = false;
    while(true)
    {
      try
      {
        ByteBuffer buff = (ByteBuffer)writeQueue.poll(0);
        if (wasInterrupted) Thread.currentThread().interrupt();
        return buff;
      }
      catch (InterruptedException ex)
      {
        wasInterrupted = true;
      }
    }
  }

  public void releaseBuffers()
  {
    if (readBuffer != null)
    {
      readBuffer.release();
      readBuffer = null;
    }

    // Drains and releases every queued buffer so that pooled buffers are not leaked when the
    // conduit is torn down.
    if (!writeQueue.isEmpty())
    {
      ByteBuffer buff = readFromWriteQueue();
      while (buff != null)
      {
        buff.release();
        buff = readFromWriteQueue();
      }
    }
  }
}
