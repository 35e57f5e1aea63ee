package com.obbenor.perimeter.api.nio;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.ClosedConduitException;
import com.obbenor.perimeter.api.ConnectAgent;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.gmm.BufferAllocationException;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.util.PortCollection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.NoConnectionPendingException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;
import java.nio.channels.spi.SelectorProvider;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * PsSocketChannel is the implementation of SocketChannel for the Perimeter NIO Service Provider.
 *
 * @see com.obbenor.perimeter.api.nio.PsSelectorProvider
 * @see java.nio.channels.SocketChannel
 */

public class PsSocketChannel extends SocketChannel implements PsSelectableChannel
{
    /**
     * Logger instance for this package and class.
     */
    final static Logger LOG = PlatformFactory.getLogger();

    private static final String CLASS_NAME = "#### PsSocketChannel";

    /**
     * Hold the host and port for connect bind if specified.
     */
    private InetSocketAddress boundInetSocketAddress;

    /**
     * Holds the {@link ChannelObserver} objects for this channel.
     */
    private final Set<ChannelObserver> channelObservers = Collections.synchronizedSet(new HashSet<ChannelObserver>());

    /**
     * Agent instance for connection notifications from the perimeter API.
     */
    private final ConnectAgent connectAgent = new Agent();

    /**
     * DataConduit instance used to exchange data across this channel.
     */
    private volatile DataConduit dataConduit;

    /**
     * Reason given when a connect failed.
     */
    private String failReason;

    /**
     * Bitmask -- one for each ready possibility.
     */
    private final SynchronizedInt liveReady = new SynchronizedInt(0);

    /**
     * Keep a running total of bytes received.
     */
    private long readTotal;

    /**
     * Socket view of this channel.
     */
    private final PsSocket socket = new PsSocket();

    /**
     * Current connection state of this channel.
     */
    private volatile State state;

    /**
     * Keep a running total of bytes written.
     */
    private long writeTotal;

    /**
     * The reason for a close signalled on the channel.
     */
    private String closeReason;

    /**
     * Maximum size in bytes for a socket write to create a destination buffer.
     */
    private static final int MAX_WRITE_BUFFER = 32 * 1024;

    /**
     * Constructor is package private.
     *
     * @param provider Instance of the PsSelectorProvider that created this SocketChannel.
     */
    PsSocketChannel(SelectorProvider provider)
    {
        super(provider);
    
        setState(State.UNBOUND);
    }

    /**
     * Constructor is package private.
     *
     * @param dataConduit A data conduit to use for this channel.
     * @param provider Instance of the PsSelectorProvider that created this SocketChannel.
     */
    PsSocketChannel(SelectorProvider provider, DataConduit dataConduit)
    {
        // A conduit passed in at construction is already connected, so the channel starts
        // CONNECTED, with no readiness bits set until the agent reports them.
        super(provider);

        this.dataConduit = dataConduit;

        configureDataConduit();

        setState(State.CONNECTED);
    }

    /**
     * {@inheritDoc}
     */
    public void addObserver(ChannelObserver obs)
    {
        channelObservers.add(obs);
    }

    /**
     * Configure the data conduit that was set up in a connect operation.
     */
    private void configureDataConduit()
    {
        dataConduit.setAgent(connectAgent);
        // Registers interest in both directions, so the agent's canSend and canReceive calls drive
        // the OP_WRITE and OP_READ bits.
        dataConduit.wantToSend(true);
        dataConduit.wantToReceive(true);
    }

    /**
     * Connects this channel's socket.
     * 
     * @see SocketChannel#connect
     */
    public boolean connect(SocketAddress remote) throws IOException
    {
        // The connect always completes asynchronously through the agent, so false is returned
        // every time, and the caller must use finishConnect.
        initiatePSOutboundConnection(remote);

        return false;
    }

    /**
     * Finishes the process of connecting a socket channel.
     *
     * @return If true then this channel is connected.
     *
     * @throws IOException
     *     If it is not currently pending a connection.
     *
     * @see SocketChannel#finishConnect
     */
    public boolean finishConnect()
    throws IOException
    {
        boolean connected;

        // The agent's finishConnect moves the channel to CONNECTED_AWAITING_ACKNOWLEDGEMENT; this
        // call is the acknowledgement that makes the channel CONNECTED and clears OP_CONNECT.
        if (getState().equals(State.CONNECTED_AWAITING_ACKNOWLEDGEMENT))
        {
            setState(State.CONNECTED);

            turnOffLiveReadyBits(SelectionKey.OP_CONNECT);

            connected = true;
        }
        else if (getState().equals(State.CONNECT_PENDING))
        {
            connected = false;
        }
        else if (getState().equals(State.CONNECT_FAILED))
        {
            // A failed connect shows up as OP_CONNECT ready. It is reported only here, using the
            // reason given to connectFailed.
            throw new IOException(failReason);
        }
        else if (getState().equals(State.CLOSED)
                || getState().equals(State.CLOSED_AWAITING_ACKNOWLEDGEMENT)
                || getState().equals(State.RESET_AWAITING_ACKNOWLEDGEMENT)
                || getState().equals(State.CLOSED_AWAITING_DISCONNECT_SIGNAL))
        {
            throw new ClosedChannelException();
        }
        else
        {
            throw new NoConnectionPendingException();
        }

        return connected;
    }

    /**
     * {@inheritDoc}
     */
    public int getLiveReady()
    {
        return liveReady.get();
    }

    /**
     * @see AbstractSelectableChannel
     */
    protected void implCloseSelectableChannel() throws IOException
    {
        final String METHOD_NAME = ".implCloseSelectableChannel()";

        if (LOG.isDebugEnabled()) LOG.debug(CLASS_NAME+METHOD_NAME);

        // Before any conduit exists there is nothing to close here; a conduit delivered later by
        // a pending connect is closed by the agent.

        // The state is set before closing the conduit, so a closed callback arriving during close
        // sees a state other than CONNECTED.
        setState(State.CLOSED_AWAITING_DISCONNECT_SIGNAL);

        if (dataConduit != null) dataConduit.close();

        notifyObserversChannelClosed();
    }

    /**
     * PS Channels only support non-blocking mode.
     * 
     * @param block true to set this Channel to block, which is rejected.
     * 
     * @see AbstractSelectableChannel#implConfigureBlocking
     */
    protected void implConfigureBlocking(boolean block) throws IOException
    {
        if (block) throw new IOException("Blocking not supported.");
    }

    // Starts an outbound connection through the perimeter services.
    void initiatePSOutboundConnection(SocketAddress endpoint)
            throws IOException
    {
        if (getState().equals(State.CONNECTED)
                || getState().equals(State.CONNECTED_AWAITING_ACKNOWLEDGEMENT))
        {
            throw new AlreadyConnectedException();
        }
        else if (getState().equals(State.CONNECT_PENDING)) throw new ConnectionPendingException();
        else if (getState().equals(State.CLOSED)
                || getState().equals(State.CLOSED_AWAITING_ACKNOWLEDGEMENT)
                || getState().equals(State.RESET_AWAITING_ACKNOWLEDGEMENT)
                || getState().equals(State.CLOSED_AWAITING_DISCONNECT_SIGNAL))
        {
            throw new ClosedChannelException();
        }
        else if (!(getState().equals(State.UNBOUND) || getState().equals(State.BOUND))) throw new IOException("Expecting UNBOUND or BOUND state, was " + getState().name +'.');
        
        if (endpoint == null) throw new IllegalArgumentException("Endpoint can't be null.");

        if (!(endpoint instanceof InetSocketAddress))
        {
            throw new UnsupportedAddressTypeException();
        }
        final InetSocketAddress endpointInetSocketAddress = (InetSocketAddress) endpoint;

        if (endpointInetSocketAddress.isUnresolved())
        {
            throw new UnresolvedAddressException();
        }

        // Port 0 or no bind means no port restriction is passed; only a positive bound port is
        // forwarded as a PortCollection.
        final int boundPort = boundInetSocketAddress == null ? 0 : boundInetSocketAddress.getPort();
        PortCollection boundPortCollection = null;
        if (boundPort > 0)
        {
            boundPortCollection = new PortCollection(boundPort);
        }

        // Must assign state here so asynchronous connect notifications get correct state.
        setState(State.CONNECT_PENDING);

        ((PsSelectorProvider) provider()).getPerimeterServices()
                .newOutboundConduit("unknown",
                                    connectAgent,
                                    endpointInetSocketAddress.getAddress().getHostAddress(),
                                    endpointInetSocketAddress.getPort(),
                                    boundPortCollection);
    }

    /**
     *  {@inheritDoc}
     */
    public boolean isConnected()
    {
        final String METHOD_NAME = ".isConnected()";

        if (LOG.isDebugEnabled())
        {
            LOG.debug(CLASS_NAME+METHOD_NAME + " state=" + getState().name);
        }

        // The closing states still count as connected, so read and write can report the close to
        // the caller rather than throwing NotYetConnectedException.
        final boolean isConnected = getState().equals(State.CONNECTED)
                // We are closed, but have not yet received the disconnect signal.
                || getState().equals(State.CLOSED_AWAITING_ACKNOWLEDGEMENT)
                || getState().equals(State.RESET_AWAITING_ACKNOWLEDGEMENT)
                // The user called close.
                || getState().equals(State.CLOSED_AWAITING_DISCONNECT_SIGNAL);

        return isConnected;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isConnectionPending()
    {
        final String METHOD_NAME = ".isConnectionPending()";

        if (LOG.isDebugEnabled())
        {
            LOG.debug(CLASS_NAME+METHOD_NAME + " state=" + getState().name);
        }

        // CONNECT_FAILED counts as pending so the caller goes on to finishConnect, which throws
        // the failure reason.
        final boolean isConnectionPending = getState().equals(State.CONNECT_PENDING)
                || getState().equals(State.CONNECT_FAILED)
                || getState().equals(State.CONNECTED_AWAITING_ACKNOWLEDGEMENT);

        return isConnectionPending;
    }

    void logError(String msg)
    {
        // this is the channel's uninteresting error
        LOG.error(msg);

        // this is the interesting and user visible error
        ((PsSelectorProvider)this.provider()).logAuxError(msg);
    }

    private void logException(String msg, Exception e)
    {
        // this is the channel's uninteresting error
        LOG.error(msg, e);

        // this is the interesting and user visible error
        ((PsSelectorProvider)this.provider()).logAuxException(msg, e);
    }

    /**
     * Notifies all observers that this channel was closed.
     */
    void notifyObserversChannelClosed()
    {
        // Locks the synchronized set while iterating, as a synchronizedSet requires. An observer
        // that adds or removes itself during the callback could throw
        // ConcurrentModificationException.
        synchronized (channelObservers)
        {
            for (final ChannelObserver channelObserver : channelObservers)
            {
                channelObserver.channelClosed(this);
            }
        }
    }

    /**
     * Notifies all observers of a change in the live ready bits.
     */
    private void notifyObserversChannelReady()
    {
        final String METHOD_NAME = ".notifyObserversChannelReady()";

        if (LOG.isDebugEnabled())
        {
            LOG.debug(CLASS_NAME+METHOD_NAME);
        }

        synchronized (channelObservers)
        {
            for (final ChannelObserver channelObserver : channelObservers)
            {
                channelObserver.channelReadyChange(this, getLiveReady());
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public int read(ByteBuffer dst) throws IOException
    {
        // Returning a value that might exceed int size.
        return (int) read(new ByteBuffer[]{dst}, 0, 1);
    }

    /**
     * {@inheritDoc}
     */
    public long read(ByteBuffer[] dsts, int offset, int length) throws IOException
    {
        final String METHOD_NAME = ".read(BB[],i,i)";
        if (LOG.isDebugEnabled())
        {
            LOG.debug(CLASS_NAME + METHOD_NAME + " entering.");
        }

        long bytesRead;

        // On a normal peer close, the first read returns -1 (end of stream) and moves the channel
        // to CLOSED_AWAITING_DISCONNECT_SIGNAL; later reads then throw NotYetConnectedException.
        if (getState().equals(State.CLOSED)
                || getState().equals(State.CLOSED_AWAITING_ACKNOWLEDGEMENT))
        {
            setState(State.CLOSED_AWAITING_DISCONNECT_SIGNAL);
            bytesRead = -1;
        }
        else if (getState().equals(State.RESET_AWAITING_ACKNOWLEDGEMENT))
        {
            // After a reset the first read throws with the close code name; later reads throw
            // NotYetConnectedException.
            setState(State.CLOSED_AWAITING_DISCONNECT_SIGNAL);
            throw new IOException(closeReason);
        }
        else if (!getState().equals(State.CONNECTED) || (dataConduit == null))
        {
            throw new NotYetConnectedException();
        }
        else if ((getLiveReady() & SelectionKey.OP_READ) == 0)
        {
            bytesRead = 0;
        }
        else
        {
            bytesRead = readData(offset, length, dsts);
        }

        return bytesRead;
    }

    private long readData(final int offset, final int length, final ByteBuffer[] dsts) throws ClosedConduitException
    {
        final String METHOD_NAME = ".readData(i,i,BB[])";

        // Clears OP_READ before receiving, so a canReceive arriving during this read sets the bit
        // again and notifies observers, instead of being wiped out afterwards.
        turnOffLiveReadyBits(SelectionKey.OP_READ);

        long lbytesRead = 0L;
        // Sums the length buffers starting at offset; read(ByteBuffer) passes offset 0 and
        // length 1, which covers the one buffer.
        for (int i = offset; i < offset + length; i++)
        {
            lbytesRead += dsts[i].remaining();
        }
        // Capped because the conduit receive takes an int. For example, two buffers with
        // 2,000,000,000 bytes free each total 4,000,000,000, and the request is cut to
        // Integer.MAX_VALUE.
        if (lbytesRead > Integer.MAX_VALUE)
        {
            // the amount requested by the user cannot be represented
            lbytesRead = Integer.MAX_VALUE;
        }

        final int bytesRead = (int) lbytesRead;
        final com.obbenor.perimeter.api.gmm.ByteBuffer sb = dataConduit.receive(bytesRead);
        // The stream offset of the received buffer should equal the bytes copied so far. A
        // mismatch is logged but the data is still copied.
        if (sb.getStreamOffset() != readTotal)
        {
            LOG.error(CLASS_NAME+METHOD_NAME + " offset error!");
        }
        sb.logIfPainted("PsSocketChannel.readData()");

        int totalBytesCopied = 0;
        try
        {
            for (int i = offset; i < offset + length; i++)
            {
                final ByteBuffer db = dsts[i];
                final int dstBufferSize = db.remaining();
                if (dstBufferSize <= 0)
                {
                    // no room left in this destination buffer
                    continue;
                }

                final int sourceSize = sb.remaining();
                if (sourceSize == 0)
                {
                    // underrun on the source buffer
                    break;
                }

                // Copies the smaller of what the source holds and what the destination has room
                // for. For example, 10,000 bytes available into an 8,192 byte buffer copies 8,192
                // and leaves 1,808 for the next buffer.
                final int bytesToCopy = (sourceSize < dstBufferSize) ? sourceSize : dstBufferSize;

                if (bytesToCopy > 0)
                {
                    // Copies straight from the backing array, so arrayOffset plus position is
                    // needed to find the first unread byte; the source position is then advanced
                    // by hand.
                    db.put(sb.array(), sb.arrayOffset() + sb.position(), bytesToCopy);
                    sb.position(sb.position() + bytesToCopy);

                    totalBytesCopied += bytesToCopy;
                }
            }

            // Deliberately only done when we're successful.
            sb.release();

            // Bytes left in the source after every destination is full are not returned to the
            // caller, and readTotal counts only the bytes copied.
            readTotal += totalBytesCopied;
        }
        catch (RuntimeException e)
        {
            LOG.error(CLASS_NAME+METHOD_NAME + " - Exception.", e);
            throw e;
        }

        return (long) totalBytesCopied;
    }

    /**
     * {@inheritDoc}
     */
    public void removeObserver(ChannelObserver obs)
    {
        channelObservers.remove(obs);
    }

    /**
     * {@inheritDoc}
     */
    public Socket socket()
    {
        return socket;
    }

    /**
     * {@inheritDoc}
     */
    public int stateValidOps()
    {
        return getState().validOps();
    }

    /**
     * {@inheritDoc}
     */
    public void signalDisconnect()
    {
        setState(State.CLOSED);
    }

    /**
     * {@inheritDoc}
     */
    public String toString()
    {
        return "hash=["+ Integer.toHexString(this.hashCode()) + "], liveReady=[" + getLiveReady() + "], state=[" + getState()+']';
    }

    /**
     * Turns off the ready bits for one or more interest ops.
     * 
     * @param offReadyBits A bit mask holding the bits to be turned off in the live ready bits.
     */
    private void turnOffLiveReadyBits(final int offReadyBits)
    {
        final String METHOD_NAME = ".turnOffLiveReadyBits(i)";

        // Clearing bits never notifies observers; only turning bits on does.
        final int newLiveReady = liveReady.and(~offReadyBits); // Turn the off ready bits off.

        if (LOG.isDebugEnabled())
        {
            LOG.debug(CLASS_NAME+METHOD_NAME+" turned off " + offReadyBits + ", new live=" + newLiveReady);
        }
    }

    /**
     * Turns on the specified interest ops ready bits and notifies observers if they changed.
     * 
     * @param onReadyBits A bit mask holding the bits to be turned on in the live ready bits.
     */
    void turnOnLiveReadyBits(final int onReadyBits)
    {
        final String METHOD_NAME = ".turnOnLiveReadyBits(i)";

        int newLiveReady;
        int oldliveReady;

        // Reading the old value and OR-ing the bits are done together under the lock, so the
        // old/new comparison matches this update. Observers are notified outside the lock, and
        // only when a bit actually changed.
        synchronized (liveReady)
        {
            if (LOG.isDebugEnabled()) LOG.debug(CLASS_NAME+METHOD_NAME+" onReadyBits="+onReadyBits+", preLiveReady=" + getLiveReady());

            oldliveReady = getLiveReady();
            newLiveReady = liveReady.or(onReadyBits);
        }

        if (oldliveReady != newLiveReady)
        {
            if (LOG.isDebugEnabled()) LOG.debug(CLASS_NAME+METHOD_NAME+" notifying; postLiveReady=" + getLiveReady() + " old=" + oldliveReady + ", new=" + newLiveReady);

            notifyObserversChannelReady();
        }
        else
        {
            if (LOG.isDebugEnabled()) LOG.debug(CLASS_NAME+METHOD_NAME+" NOT notifying; postLiveReady=" + getLiveReady() + " old=" + oldliveReady + ", new=" + newLiveReady);
        }

    }

    /**
     * {@inheritDoc}
     */
    public int write(ByteBuffer src) throws IOException
    {
        // Returning a value that might exceed int size.
        return (int) write(new ByteBuffer[]{src}, 0, 1);
    }

    /**
     * {@inheritDoc}
     */
    public long write(ByteBuffer[] srcs, int offset, int length) throws IOException
    {
        final String METHOD_NAME = ".write(BB[],i,i)";
        if (LOG.isDebugEnabled())
        {
            LOG.debug(CLASS_NAME + METHOD_NAME + " entering with buffers=" + srcs.length + ", offset=" + offset + ", length=" + length);
        }

        long bytesWritten;

        if (getState().equals(State.CLOSED)
                || getState().equals(State.CLOSED_AWAITING_ACKNOWLEDGEMENT)
                || getState().equals(State.RESET_AWAITING_ACKNOWLEDGEMENT))
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug(CLASS_NAME + METHOD_NAME + " closed, returning -1");
            }
            setState(State.CLOSED_AWAITING_DISCONNECT_SIGNAL);
            throw new IOException(closeReason);
        }
        else if (!getState().equals(State.CONNECTED) || (dataConduit == null))
        {
            logError(CLASS_NAME+METHOD_NAME + " not yet connected, this=[" + this + ']');
            
            throw new NotYetConnectedException();
        }
        else if ((getLiveReady() & SelectionKey.OP_WRITE) == 0)
        {
            bytesWritten = 0;
        }
        else
        {
            bytesWritten = writeData(offset, length, srcs);
        }

        return bytesWritten;
    }

    private long writeData(final int offset, final int length, final ByteBuffer[] srcs) throws IOException
    {
        final String METHOD_NAME = ".writeData(i,i,BB[])";

        // Clears OP_WRITE before sending, so canSend must fire again before a later write moves
        // any data; until then write returns 0.
        turnOffLiveReadyBits(SelectionKey.OP_WRITE);

        long lamountToWrite = 0L;
        // As in readData, length is a count of buffers from offset.
        for (int i = offset; i < offset + length; i++)
        {
            lamountToWrite += srcs[i].remaining();
        }
        // Limits one send to MAX_WRITE_BUFFER bytes. For example, 100,000 bytes across the sources
        // allocates 32,768, and the caller must write again for the rest.
        if (lamountToWrite > MAX_WRITE_BUFFER)
        {
            lamountToWrite = MAX_WRITE_BUFFER;
        }

        if (LOG.isDebugEnabled()) LOG.debug(CLASS_NAME + METHOD_NAME + " allocating space for " + lamountToWrite);

        final int amountToWrite = (int) lamountToWrite;

        final com.obbenor.perimeter.api.gmm.ByteBuffer db;
        int totalBytesCopied;
        try
        {
            // blockingAllocate may wait until a buffer is available. If allocation fails, the
            // channel is closed and observers are told before the IOException is thrown.
            db = com.obbenor.perimeter.api.gmm.ByteBuffer.blockingAllocate(amountToWrite);

            totalBytesCopied = 0;
        }
        catch (BufferAllocationException e)
        {
            logException(CLASS_NAME+METHOD_NAME, e);

            // close down the channel
            setState(State.CLOSED_AWAITING_DISCONNECT_SIGNAL);
            dataConduit.close();
            notifyObserversChannelClosed();

            throw new IOException("BufferAllocationException: " + e.getMessage());
        }

        userLoop: for (int i = offset; i < offset + length; i++)
        {
            final ByteBuffer sb = srcs[i];
            final int sourceSize = sb.remaining();
            final int dstBufferSize = db.remaining();
            // Once the destination is full, the loop stops. An empty source buffer is skipped,
            // so later sources can still be copied.
            final int bytesToCopy = (sourceSize < dstBufferSize) ? sourceSize : dstBufferSize;
            if (bytesToCopy > 0)
            {
                sb.get(db.array(), db.arrayOffset() + db.position(), bytesToCopy);
                db.position(db.position() + bytesToCopy);
                totalBytesCopied += bytesToCopy;
            }
            else if (dstBufferSize == 0)
            {
                // we're full. no future action on the destination buffer may
                // be done without first being flipped.
                break userLoop;
            }
        }

        // Flipped so the conduit reads from position 0 up to the bytes just copied.
        db.flip(); // We wrote.

        boolean conduitAccepted = dataConduit.send(db); // True means conduit sent data.

        if (!conduitAccepted)
        {
            logError(CLASS_NAME+METHOD_NAME + " data conduit rejected buffer.");
                
            throw new IOException("Data conduit rejected buffer.");
        }

        // Counted only after the conduit accepts the buffer. A rejected buffer throws, and those
        // bytes are not counted, even though the source buffers were already advanced.
        writeTotal += totalBytesCopied;

        if (LOG.isDebugEnabled())
        {
            LOG.debug(CLASS_NAME + METHOD_NAME + " wrote " + totalBytesCopied + ", readTotal=" + readTotal + ", writeTotal=" + writeTotal);
        }

        return (long) totalBytesCopied;
    }

    private State getState()
    {
        return state;
    }

    private void setState(State state)
    {
        this.state = state;
    }

    /**
     * Class presented to the perimeter API as the agent.
     */
    private class Agent implements ConnectAgent
    {
        /**
         * Callbacks come from the perimeter API, possibly on other threads. The state and conduit
         * fields are volatile.
         */
        public Agent() {
        }

        /**
         * Called when we can receive data.
         */
        public void canReceive()
        {
            final String METHOD_NAME = ".Agent.canReceive()";
            if (LOG.isDebugEnabled())
            {
                LOG.debug(CLASS_NAME+METHOD_NAME);
            }

            try
            {
                PsSocketChannel.this.turnOnLiveReadyBits(SelectionKey.OP_READ);
            }
            catch (CancelledKeyException ignore)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(CLASS_NAME+METHOD_NAME + " ignoring CancelledKeyException.");
                }
            }
        }

        /**
         * Called when we can send data.
         */
        public void canSend()
        {
            final String METHOD_NAME = ".Agent.canSend()";
            if (LOG.isDebugEnabled())
            {
                LOG.debug(CLASS_NAME+METHOD_NAME);
            }

            try
            {
                PsSocketChannel.this.turnOnLiveReadyBits(SelectionKey.OP_WRITE);
            }
            catch (CancelledKeyException ignore)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(CLASS_NAME+METHOD_NAME + " ignoring CancelledKeyException.");
                }
            }
        }

        /**
         * Called when channel is closed.
         */
        public void closed(CloseCode code)
        {
            final String METHOD_NAME = ".Agent.closed(CC)";
            // Early return if we've already done this.
            if (getState() == State.CLOSED)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(CLASS_NAME+METHOD_NAME + " code="+code.getName()+", this=["+this+"] returning early because already closed.");
                }

                return;
            }

            if (LOG.isDebugEnabled())
            {
                LOG.debug(CLASS_NAME+METHOD_NAME + " code="+code.getName()+", this=["+this+"].");
            }

            // An error code makes the next read throw; a normal code makes the next read return
            // -1.
            if (code.isError())
                PsSocketChannel.this.setState(State.RESET_AWAITING_ACKNOWLEDGEMENT);
            else
                PsSocketChannel.this.setState(State.CLOSED_AWAITING_ACKNOWLEDGEMENT);

            PsSocketChannel.this.closeReason = code.getName();

            if (dataConduit != null)
                PsSocketChannel.this.dataConduit.close(code);

            // Will see both canRead and canWrite properly set.
            PsSocketChannel.this.liveReady.or(SelectionKey.OP_READ | SelectionKey.OP_WRITE);

            try
            {
                PsSocketChannel.this.notifyObserversChannelClosed();
            }
            catch (CancelledKeyException ignore)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(CLASS_NAME+METHOD_NAME + " ignoring CancelledKeyException.");
                }
            }
        }

        /**
         * Called when a connect fails.
         */
        public void connectFailed(String reason)
        {
            final String METHOD_NAME = ".Agent.connectFailed(S)";

            logError(CLASS_NAME+METHOD_NAME + " failed for reason ["+reason+"].");
                
            PsSocketChannel.this.failReason = reason;

            PsSocketChannel.this.setState(State.CONNECT_FAILED);

            try
            {
                // The failure is signalled as OP_CONNECT readiness, so the caller's finishConnect
                // reports it.
                PsSocketChannel.this.turnOnLiveReadyBits(SelectionKey.OP_CONNECT);
            }
            catch (CancelledKeyException ignore)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(CLASS_NAME+METHOD_NAME + " ignoring CancelledKeyException.");
                }
            }
        }

        /**
         * Called on connection establishment.
         */
        public void finishConnect(final DataConduit conduit)
        {
            final String METHOD_NAME = ".Agent.finishConnect(DC)";
            if (LOG.isDebugEnabled())
            {
                LOG.debug(CLASS_NAME+METHOD_NAME);
            }

            // Stores the conduit before setting the state, and both before turning on OP_CONNECT,
            // so a selector woken by OP_CONNECT finds the state finishConnect expects.
            PsSocketChannel.this.dataConduit = conduit;

            if (!PsSocketChannel.this.isOpen())
            {
                conduit.close();
                return;
            }

            configureDataConduit();

            PsSocketChannel.this.setState(State.CONNECTED_AWAITING_ACKNOWLEDGEMENT);

            // Signal the connects succeeded.
            try
            {
                PsSocketChannel.this.turnOnLiveReadyBits(SelectionKey.OP_CONNECT);
            }
            catch (CancelledKeyException ignore)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(CLASS_NAME+METHOD_NAME + " ignoring CancelledKeyException.");
                }
            }
        }

        public String toString()
        {
            return this.getClass().getName() + '@' + Integer.toHexString(this.hashCode());
        }
    }

    /**
     * A Socket view of the channel: connect, bind and close go to the channel, some setters are
     * ignored, and many getters throw UnsupportedOperationException.
     */
    private class PsSocket extends Socket
    {
        private static final String METHOD_NOT_IMPLEMENTED = "Method not implemented";

        private static final int BUFFER_SIZE = 32 * 1024;

        /**
         * Value is returned by getter methods.
         * 
         * Value is set by setter methods.
         */
        private int soLingerTimeout = 0;

        /**
         * Value is returned by getter methods.
         *
         * Value is set by setter methods.
         */
        private boolean soLinger = true;

        /**
         * Whether setSoLinger has been called.
         */
        private boolean hasSetSoLinger = false;

        PsSocket()
        {
        }

        /**
         * Records the local address to bind to on connect.
         */
        @Override
        public void bind(SocketAddress bindpoint) throws IOException
        {
            final SocketAddress bindAddress = bindpoint;
            
            // Binding is only allowed before any bind or connect. The address is just recorded and
            // is applied later, in initiatePSOutboundConnection.
            if (!PsSocketChannel.this.getState().equals(State.UNBOUND))
            {
                throw new IOException("Expecting UNBOUND state, was " + PsSocketChannel.this.getState().name +'.');
            }

            if (bindAddress == null)
            {
                // bind to ephemeral port on all addresses
                PsSocketChannel.this.boundInetSocketAddress = new InetSocketAddress(0);
            }
            else if (bindAddress instanceof InetSocketAddress)
            {
                PsSocketChannel.this.boundInetSocketAddress = (InetSocketAddress) bindAddress;
            }
            else
            {
                throw new IllegalArgumentException("Unsupported address type; ["+bindAddress.getClass().getName()+"].");
            }

            PsSocketChannel.this.setState(State.BOUND);
        }

        /**
         * Closes the underlying data conduit.
         */
        public synchronized void close() throws IOException
        {
            final String METHOD_NAME = ".close()";

            if (LOG.isDebugEnabled()) LOG.debug(CLASS_NAME+METHOD_NAME +" this=[" + this + "].");

            if (PsSocketChannel.this.dataConduit == null)
            {
                throw new IOException("Not connected.");
            }

            PsSocketChannel.this.setState(State.CLOSED_AWAITING_DISCONNECT_SIGNAL);

            // Unlike the channel's close, this passes NORMAL_CLOSE and does not notify observers.
            PsSocketChannel.this.dataConduit.close(CloseCode.NORMAL_CLOSE);
        }

        public void connect(final SocketAddress endpoint, final int timeout) throws IOException
        {
            // The timeout is ignored; the connect is started asynchronously, as with the channel's
            // own connect.
            PsSocketChannel.this.initiatePSOutboundConnection(endpoint);
        }

        /**
         * @throws IOException Streams not supported.
         */
        public InputStream getInputStream() throws IOException
        {
            throw new IOException("Streams not supported.");
        }

        /**
         * @return The local address of the data conduit.
         */
        @Override
        public InetAddress getLocalAddress()
        {
            return PsSocketChannel.this.dataConduit.getPeerInfo().getLocalInetSocketAddress().getAddress();
        }

        /**
         * @throws IOException Streams not supported.
         */
        public OutputStream getOutputStream() throws IOException
        {
            throw new IOException("Streams not supported.");
        }

        public int getReceiveBufferSize() throws SocketException
        {
            return BUFFER_SIZE;
        }

        /**
         * @return May return null if not connected successfully.
         */
        @Override
        public SocketAddress getRemoteSocketAddress()
        {
            SocketAddress socketAddress = null;
            
            if (PsSocketChannel.this.dataConduit != null)
            {
                socketAddress = PsSocketChannel.this.dataConduit.getPeerInfo().getInetSocketAddress();
            }

            return socketAddress;
        }

        public int getSendBufferSize() throws SocketException
        {
            return BUFFER_SIZE;
        }

        public void setKeepAlive(boolean keepAlive) throws SocketException
        {
            // just ignore it
        }

        public void setReceiveBufferSize(int size) throws SocketException
        {
            // just ignore it
        }

        public void setReuseAddress(boolean reuse) throws SocketException
        {
            // just ignore it
        }

        public void setSendBufferSize(int size) throws SocketException
        {
            // just ignore it
        }

        public void setSoTimeout(int timeout) throws SocketException
        {
            // just ignore it
        }

        public void setTcpNoDelay(boolean on) throws SocketException
        {
            // just ignore it
        }

        public String toString()
        {
            return this.getClass().getName()+'@'+Integer.toHexString(this.hashCode());
        }

        public InetAddress getInetAddress() 
        {
            return PsSocketChannel.this.dataConduit.getPeerInfo().getInetSocketAddress().getAddress();
        }

        public int getLocalPort() 
        {
            int localPort = -1;

            // Gives the bound port in BOUND state and the conduit's local port once a conduit
            // exists; otherwise it returns -1.
            if (PsSocketChannel.this.state == State.BOUND) 
            {
                localPort = PsSocketChannel.this.boundInetSocketAddress.getPort();
            }
            else if (PsSocketChannel.this.dataConduit != null)
            {
                localPort = PsSocketChannel.this.dataConduit.getPeerInfo().getLocalPort();
            }

            return localPort;
        }

        /**
         * @return The channel owning this socket.
         */
        public SocketChannel getChannel() {
            return PsSocketChannel.this;
        }

        public int getPort() 
        {
            int port = 0;

            // Gives the peer port only in CONNECTED state; in every other state it returns 0.
            if (PsSocketChannel.this.state == State.CONNECTED) 
            {
                port = PsSocketChannel.this.dataConduit.getPeerInfo().getPort();
            }

            return port;
        }

        /**
         * Get the current linger to timeout.
         *
         * @return The linger timeout.
         */
        public int getSoLingerTimeout()
        {
            return this.soLingerTimeout;
        }

        /**
         * @return The linger timeout.
         */
        public int getSoTimeout()
        {
            // Returns the linger timeout, as the getter methods in this class do.
            return this.soLingerTimeout;
        }

        /**
         * @return The linger timeout.
         */
        public int getSoLinger()
        {
            return this.soLingerTimeout;
        }

        /**
         * Set the linger timeout for this socket.
         *
         * @param on
         *              If true turn on linger, else turn it off.
         *
         * @param timeout
         *              The linger timeout.
         */
        public void setSoLinger(boolean on, int timeout)
        {
            this.soLinger = on;
            this.soLingerTimeout = timeout;
            this.hasSetSoLinger = true;
        }

        /**
         * Get the setSoLinger.
         * 
         * @return The setSoLinger.
         */
        public boolean hasSetSoLinger()
        {
            return this.hasSetSoLinger;
        }

        public boolean getKeepAlive() throws SocketException {
            throw new UnsupportedOperationException(METHOD_NOT_IMPLEMENTED);
        }

        public SocketAddress getLocalSocketAddress() {
            throw new UnsupportedOperationException(METHOD_NOT_IMPLEMENTED);
        }

        public boolean getOOBInline() throws SocketException {
            throw new UnsupportedOperationException(METHOD_NOT_IMPLEMENTED);
        }

        public boolean getReuseAddress() throws SocketException {
            throw new UnsupportedOperationException(METHOD_NOT_IMPLEMENTED);
        }

        public boolean getTcpNoDelay() throws SocketException {
            throw new UnsupportedOperationException(METHOD_NOT_IMPLEMENTED);
        }

        public int getTrafficClass() throws SocketException {
            throw new UnsupportedOperationException(METHOD_NOT_IMPLEMENTED);
        }

        public boolean isBound() {
            throw new UnsupportedOperationException(METHOD_NOT_IMPLEMENTED);
        }

        public boolean isClosed() {
            throw new UnsupportedOperationException(METHOD_NOT_IMPLEMENTED);
        }

        public boolean isConnected() {
            throw new UnsupportedOperationException(METHOD_NOT_IMPLEMENTED);
        }

        public boolean isInputShutdown() {
            throw new UnsupportedOperationException(METHOD_NOT_IMPLEMENTED);
        }

        public boolean isOutputShutdown() {
            throw new UnsupportedOperationException(METHOD_NOT_IMPLEMENTED);
        }

        public void sendUrgentData(int data) throws IOException {
            throw new UnsupportedOperationException(METHOD_NOT_IMPLEMENTED);
        }

        public void setOOBInline(boolean oobinline) throws SocketException {
            throw new UnsupportedOperationException(METHOD_NOT_IMPLEMENTED);
        }

        public void setTrafficClass(int tc) throws SocketException {
            throw new UnsupportedOperationException(METHOD_NOT_IMPLEMENTED);
        }

        public void shutdownInput() throws IOException {
            throw new UnsupportedOperationException(METHOD_NOT_IMPLEMENTED);
        }

        public void shutdownOutput() throws IOException {
            throw new UnsupportedOperationException(METHOD_NOT_IMPLEMENTED);
        }
    }

    /**
     * States are compared by identity or equals on these fixed instances only; no other instances
     * are created.
     */
    private static class State
    {
        /**
         * Each state carries the operations that are valid in it, which stateValidOps reports. The
         * connect phase allows only OP_CONNECT, and the connected and closing states allow OP_READ
         * and OP_WRITE so the close can be seen through read or write.
         */
        static final State UNBOUND = new State("UNBOUND", 0);
        static final State BOUND = new State("BOUND", SelectionKey.OP_CONNECT);
        static final State CONNECT_PENDING = new State("CONNECT_PENDING", SelectionKey.OP_CONNECT);
        static final State CONNECT_FAILED = new State("CONNECT_FAILED", SelectionKey.OP_CONNECT);
        static final State CONNECTED_AWAITING_ACKNOWLEDGEMENT = new State("CONNECTED_AWAITING_ACKNOWLEDGEMENT", SelectionKey.OP_CONNECT);
        static final State CONNECTED = new State("CONNECTED", SelectionKey.OP_READ | SelectionKey.OP_WRITE);

        static final State CLOSED_AWAITING_ACKNOWLEDGEMENT = new State("CLOSED_AWAITING_ACKNOWLEDGEMENT", SelectionKey.OP_READ | SelectionKey.OP_WRITE);
        static final State RESET_AWAITING_ACKNOWLEDGEMENT = new State("RESET_AWAITING_ACKNOWLEDGEMENT", SelectionKey.OP_READ | SelectionKey.OP_WRITE);
        static final State CLOSED_AWAITING_DISCONNECT_SIGNAL = new State("CLOSED_AWAITING_DISCONNECT_SIGNAL", SelectionKey.OP_READ | SelectionKey.OP_WRITE);
        static final State CLOSED = new State("CLOSED", SelectionKey.OP_READ | SelectionKey.OP_WRITE);

        final String name;
        
        private final int validOps;

        private State(String name, int validOps)
        {
            this.name = name;
            this.validOps = validOps;
        }

        public String toString()
        {
            return this.name;
        }

        public int validOps()
        {
            return this.validOps;
        }
    }

    // NetworkChannel methods (Java 7): addresses and shutdown go through socket(); options are not supported.
    public SocketChannel bind(SocketAddress local) throws IOException { socket().bind(local); return this; }
    public SocketAddress getLocalAddress() { return socket().getLocalSocketAddress(); }
    public SocketAddress getRemoteAddress() { return socket().getRemoteSocketAddress(); }
    public SocketChannel shutdownInput() throws IOException { socket().shutdownInput(); return this; }
    public SocketChannel shutdownOutput() throws IOException { socket().shutdownOutput(); return this; }
    public <T> SocketChannel setOption(java.net.SocketOption<T> name, T value) { throw new UnsupportedOperationException(); }
    public <T> T getOption(java.net.SocketOption<T> name) { throw new UnsupportedOperationException(); }
    public Set<java.net.SocketOption<?>> supportedOptions() { return Collections.emptySet(); }
}
