package com.obbenor.perimeter.dispatcher;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.muxrat.BoolConfigValue;
import com.obbenor.perimeter.muxrat.MemSizeConfigValue;
import com.obbenor.perimeter.muxrat.message.InvalidMessageException;
import com.obbenor.perimeter.net.SelectableChannel;
import com.obbenor.perimeter.net.SelectionKey;
import com.obbenor.perimeter.net.SocketAccessException;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;

import java.io.IOException;
import java.net.SocketAddress;

import org.apache.log4j.Logger;

/**
 * AbstractIPAgent is a representation of a generic/abstract connection between two systems. In general, each instance of AbstractIPAgent is tied to an underlying SocketChannel and the associated
 * SelectionKey for IO events. That IO may be either read or write events.
 * 
 * Most Connectors that derive from AbstractIPAgent will override doRead() and doWrite() as needed to meet the respective protocol requirements.
 */
public abstract class AbstractIPAgent extends ObservableConnection implements IPAgent, Dumpable {

    protected static final Logger LOG_CT = Logger.getLogger("com.obbenor.perimeter.commtrace");
    protected static final Logger LOG_PC = Logger.getLogger("com.obbenor.perimeter.commtrace.pc");
    protected static final Logger LOG_SEC = Logger.getLogger("com.obbenor.perimeter.security");

    /**
     * Buffer sizes have a default of 128 KB, bounded to 64–512 KB, and are read once when the
     * class is loaded.
     */
    private static final MemSizeConfigValue sendBufferSize = new MemSizeConfigValue("socket.sendBufferSize",
            128 * 1024, 64 * 1024, 512 * 1024);
    private static final MemSizeConfigValue receiveBufferSize = new MemSizeConfigValue("socket.receiveBufferSize",
            128 * 1024, 64 * 1024, 512 * 1024);
    private static final BoolConfigValue enableTcpKeepAlive = new BoolConfigValue("socket.tcpKeepAlive", false);

    

    static {
        // LOG is inherited from the class hierarchy, not declared here.
        LOG.info(" socket.receiveBufferSize: " + receiveBufferSize.value());
        LOG.info(" socket.sendBufferSize: " + sendBufferSize.value());
        LOG.info(" socket.tcpKeepAlive: " + enableTcpKeepAlive.value());
    }

    protected Dispatcher myDispatcher;
    protected SelectableChannel myChannel;
    private int interestOps;
    private SelectionKey key;
    private String name;
    private boolean infrastructure;

    /** constructor **/
    public AbstractIPAgent(Dispatcher disp, SelectableChannel chan) throws ClosedPlatformException, IOException {
        super(disp);
        this.myDispatcher = disp;
        this.myChannel = chan;
        // The channel has to be non-blocking before it can be registered with the selector.
        chan.configureBlocking(false);
    }

    /*** Methods associated with processing events */
    
    /** called if we should actually read data from the channel. **/
    protected void doRead() {
        // override me
        String errmsg = "doRead not implemented in " + getClass().getName();
        // Reached only when the matching ready bit is in the interest ops of a subclass that does
        // not override this method.
        throw new RuntimeException(errmsg);
    }

    /** called if we should actually write data to the channel. **/
    protected void doWrite() {
        // override me
        String errmsg = "doWrite not implemented in " + getClass().getName();
        throw new RuntimeException(errmsg);
    }

    /** called if we should actually accept data to the channel. **/
    protected void doAccept() {
        // override me
        String errmsg = "doAccept not implemented in " + getClass().getName();
        throw new RuntimeException(errmsg);
    }

    /** called if we should actually connect the channel. **/
    protected void doConnect() {
        // override me
        String errmsg = "doConnect not implemented in " + getClass().getName();
        throw new RuntimeException(errmsg);
    }

    /*** Methods associated with event handling */
    
    protected void setInterestOps(int ops) {
        // Kept even on failure, so getInterestOps reflects the last request.
        interestOps = ops;
        // The first call registers; later calls change the existing key, and an invalid
        // (cancelled) key is left untouched.
        if (key == null) {
            try {
                register(ops);
            } catch (ClosedPlatformException e) {
                String errmsg = this + ".setInterestOps() on closed channel.";
                LOG.error(errmsg, e);
            }
        } else {
            if (key.isValid()) {
                key.interestOps(interestOps);
            }
        }
    }

    /**
     * For threads other than the dispatcher: the change is queued so the key is only modified on
     * the dispatcher thread.
     */
    protected void setInterestOpsFromOutside(final int ops) {
        Runnable command = new Runnable() {

            public void run() {
                setInterestOps(ops);
            }
        };

        myDispatcher.submit(command);
    }

    protected final int getInterestOps() {
        return interestOps;
    }

    public void register(int ops) throws ClosedPlatformException {
        LOG.debug(this + ".register()");
        interestOps = ops;
        // Blocks until the dispatcher has done the registration.
        key = myDispatcher.register(this, myChannel, ops);
    }

    /**
     * selected called when the Channel has an event to be processed.
     * 
     * @param ready int - ready operations (OR'd OP_READ, OP_WRITE, etc.)
     */
    public void selected(int ready) {
        // Masks with the current interest, so operations dropped since the select are not handled.
        int realReady = ready & interestOps;

        // process the ready operations: 4 = write, 1 = read, 0x10 = accept, 8 = connect
        if ((realReady & 4) != 0) {
            doWrite();
        }
        if ((realReady & 1) != 0) {
            doRead();
        }
        if ((realReady & 0x10) != 0) {
            doAccept();
        }
        if ((realReady & 8) != 0) {
            doConnect();
        }
    }

    public void cancel() {
        if (key != null) {
            key.cancel();
        }
    }

    protected void closeChannel(CloseCode details) {
        try {
            logCommEvent("close: " + details);
            myChannel.close();
        } catch (IOException ioe) {
            logCommEvent("close error", ioe);
        }
        // The disconnect is sent even when close fails.
        sendDisconnect(details);
    }

    void closeProtocol(int closeReason) { // close with prejudice
    }

    /*** Methods pertaining to socket setup */
    
    protected int getSendBufferSize() {
        return (int) sendBufferSize.value();
    }

    protected int getReceiveBufferSize() {
        return (int) receiveBufferSize.value();
    }
    
    /*** Methods associated with logging and reporting  */

    public void setName(String name) {
        // Logged only when renaming, not on the first naming.
        if (this.name != null) {
            logCommEvent("now named: " + name);
        }
        this.name = name;
    }

    protected void setAddress(String tag, SocketAddress address) {
        // An address only sets the name when none exists; otherwise it is just logged.
        if (name != null) {
            logCommEvent("using address: " + address);
        } else {
            name = tag + "[" + address + "]";
        }
    }

    protected void setAddress(String tag, SocketAddress remoteAddress, SocketAddress localAddress) {
        if (name != null) {
            logCommEvent("using: " + localAddress + " => " + remoteAddress);
        } else {
            name = tag + "[" + localAddress + "=>" + remoteAddress + "]";
        }
    }

    public String getName() {
        return name == null ? "Connection[unknown]" : name;
    }

    protected void logCommEvent(String message) {
        if (infrastructure) {
            LOG_PC.info(getName() + ": " + message);
        } else {
            LOG_CT.info(getName() + ": " + message);
        }
    }

    /** Just like regular logCommEvent, but this one is never logged as "pc". */
    protected void logMinorCommEvent(String message) {
        LOG_CT.info(getName() + ": " + message);
    }

    protected void logDebugEvent(String message) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(getName() + ": " + message);
        }
    }

    protected void logCommEvent(String message, IOException ioe) {
        if (infrastructure) {
            LOG_PC.error(getName() + ": " + message + ": " + ioe);
        } else {
            LOG_CT.info(getName() + ": " + message + ": " + ioe);
        }
        if (LOG.isDebugEnabled()) {
            // Stack traces go to the main log, at error level, only when debug is enabled.
            LOG.error(message, ioe);
        }
    }

    protected void logCommEvent(String message, InvalidMessageException exception) {
        if (infrastructure) {
            LOG_PC.error(getName() + ": " + message + ": " + exception);
        } else {
            LOG_CT.error(getName() + ": " + message + ": " + exception);
        }
        if (LOG.isDebugEnabled()) {
            LOG.error(message, exception);
        }
    }

    protected void logCommEvent(String message, SocketAccessException e) {
        logCommEvent(message + ": " + e);
        LOG_SEC.error(e.getMessage(), e.getCause());
    }

    public boolean isInfrastructure() {
        return infrastructure;
    }

    public void setInfrastructure(boolean infrastructure) {
        this.infrastructure = infrastructure;
    }

    @Override
    public String toString() { // for debugger...
        return getName();
    }

    /**
     * methods added to decouple the low level classes from the connector interface.
     */
    protected boolean getTcpKeepAlive() {
        return enableTcpKeepAlive.value();
    }

    /**
     * dump the state of this IPAgent to the given DumpWriter. Implements Dumpable.
     */
    public final void dump(DumpWriter dw) {
        dw.startBlock(dw.shortClassname(getClass()) + "[" + name + "]");
        dw.print("myChannel", myChannel);
        dw.print("infrastructure", infrastructure);
        dw.print("interestOps", interestOps);
        dw.print("key", key);
        dumpSpecifics(dw);
        dw.endBlock();
    }

    /** override me **/
    protected void dumpSpecifics(DumpWriter dw) {
    }

}
