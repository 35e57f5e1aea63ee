/*
 * A dispatcher that does no socket selection: it acts as its own Selector, runIo does nothing, and
 * block waits on a one-element Slot that wakeup fills to end the wait early.
 */
package com.obbenor.perimeter.dispatcher.io;

import EDU.oswego.cs.dl.util.concurrent.Slot;

import com.obbenor.perimeter.dispatcher.AbstractDispatcher;
import com.obbenor.perimeter.net.Selector;

public class IoDispatcher extends AbstractDispatcher implements Selector
{
    private final Slot wakeupIndicator = new Slot();
    
    public IoDispatcher() 
    {
    }
    
    public IoDispatcher(String name) 
    {
        super(name);
    }
    
    public void wakeup() {
        try {
            // A zero timeout means a wakeup already pending in the slot makes this offer fail
            // rather than wait.
            wakeupIndicator.offer(this, 0);
        }
        catch (InterruptedException ie) {
            if(LOG.isDebugEnabled()) {
                LOG.debug("IoDispatcher.wakeup() caught InterruptedException.");
            }
        }
    }

    protected void runIo() {}
    
    protected void block(long blockTime) {
        try {
            // Taking the item empties the slot, so the next block waits again.
            wakeupIndicator.poll(blockTime);
        } catch (InterruptedException ie) {
        }
    }

    protected Selector getSelector() {
        return this;
    }
}
