/*
 * A pass-through link in a connection stack: as a worker it forwards startConnect and reset down
 * to the next worker, and as a watcher it forwards accept, listening, connect and disconnect
 * events up to its own watcher. Calling link makes this element the worker of the watcher above
 * it, and the element below fills worker through setWorker. Subclasses override single handlers
 * and still call watcher so events keep reaching the top.
 */
package com.obbenor.perimeter.physical;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.dispatcher.ObservableConnection;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.PlatformFactory;

import org.apache.log4j.Logger;

/**
 * Base class for a ConnectionStack element.
 *
 */
public class StackElement implements StackWorker, StackWatcher, Dumpable {
	protected static final Logger LOG = PlatformFactory.getLogger();

	protected StackWorker worker = null;
    protected StackWatcher watcher = null;
    protected SynchronizedBoolean active = new SynchronizedBoolean(false);

    /** Construct a new StackElement object. */
    public StackElement() {
        // empty constructor
    }

    /** @see StackWorker */
    public void startConnect() {
        // The flag is set before delegating, so it stays true even if the worker below reports a
        // failure during its start.
        active.set(true);
        // Throws NullPointerException unless something below has linked and called setWorker
        // first.
        worker.startConnect();
    }

    /** @see StackWorker */
    public void reset() {
        active.set(false);
        worker.reset();
    }

    /** @see StackWorker */
    public void link(StackWatcher aWatcher) {
        watcher = aWatcher;
        watcher.setWorker(this);
    }

    /** @see StackWatcher */
    public void handleAccept(ObservableConnection conn) {
        watcher.handleAccept(conn);
    }

    /** @see StackWatcher */
    public void handleListening(ObservableConnection conn) {
        watcher.handleListening(conn);
    }

    /** @see StackWatcher */
    public void handleConnect(ObservableConnection conn) {
        watcher.handleConnect(conn);
    }

    /** @see StackWatcher */
    public void handleDisconnect(CloseCode details) {
        watcher.handleDisconnect(details);
    }

    /** @see StackWatcher */
    public void setWorker(StackWorker e) {
        worker = e;
    }

    public String getConnectionName() {
        // Before any worker has linked, the name falls back to "unknown".
        return worker == null ? "unknown" : worker.getConnectionName();
    }

    /**
     * Write out this element's state to the dump writer.
     */
    final public void dump(DumpWriter dw) {
        dw.startBlock(dw.shortClassname(getClass()));
        dumpSpecifics(dw);
        dw.dump("worker", worker);
        dw.endBlock();
    }

    /**
     * Subclasses override this to add their own fields, which print inside this element's block
     * ahead of the worker's nested dump.
     */
    protected void dumpSpecifics(DumpWriter dw) {
        dw.print("active", active.get());
    }
}
