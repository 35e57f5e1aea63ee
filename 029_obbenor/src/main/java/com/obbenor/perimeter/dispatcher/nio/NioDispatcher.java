package com.obbenor.perimeter.dispatcher.nio;

import com.obbenor.perimeter.dispatcher.AbstractDispatcher;
import com.obbenor.perimeter.dispatcher.IPAgent;
import com.obbenor.perimeter.muxrat.IntConfigValue;
import com.obbenor.perimeter.net.nio.SelectorWrapper;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NioDispatcher extends AbstractDispatcher  {

	//== Tuning parameters:
	//== A "fast wakeup" happens when the Selector.select() returns in under 10 milliseconds
	//== without any selected keys. Past a threshold count of these in a row the
	//== dispatcher thread sleeps briefly.
	
	//== Milliseconds the dispatcher thread should sleep when a fast-wakeup is detected.
	private static final IntConfigValue fastWakeupDelay = 
		new IntConfigValue("*.fastWakeupDelayMs", 20, 10, 100);
	
	//== Threshold number of fast-wakeups after which the dispatcher thread sleeps.
	private static final IntConfigValue fastWakeupDetectCount = 
		new IntConfigValue("*.fastWakeupDetectCount", 1000, 500, 10000);

	private Selector mySelector;
    private volatile int fastWakeups;
	
    public NioDispatcher() throws IOException {
        this("Dispatcher");
    }
    public NioDispatcher(String name) throws IOException {
        super(name);
        mySelector = Selector.open();
    }
    
    /**
     * Logs the remaining valid keys when debugging, then resets the selector via close() / open().
     */
    protected void finishShutdown() {
    	if(LOG.isDebugEnabled()) {
    		Set keys = mySelector.keys();
    		for (Iterator iter = keys.iterator(); iter.hasNext();) {
    			SelectionKey key = (SelectionKey) iter.next();
    			if(key.isValid()) {
    				LOG.debug("NioDispatcher.finishShutdown() - key: " + key);
    				try {
    					int rdy = key.readyOps();
    					int inter = key.interestOps();
    					SelectableChannel chan = key.channel();
    					LOG.debug("NioDispatcher.finishShutdown() - Ready: " + rdy
                                + ", Int: " + inter
                                + ", Channel: " + System.identityHashCode(chan) + "@" + chan);
                    } catch (CancelledKeyException cke) {
                        LOG.debug("NioDispatcher.finishShutdown() - Spurious CancelledKeyException caught "
                                + "from key.readyOps()");
                    }
                }
            }
        }
        try {
            mySelector.close();
            // A fresh selector is opened so the dispatcher can be reused after shutdown; any
            // registration on the old one is lost.
            mySelector = Selector.open();
        } catch (IOException ioe) {
            LOG.error("NioDispatcher.finishShutdown() - caught:", ioe);
        }
    }
    
	public void wakeup() {
		mySelector.wakeup();
		// An explicit wakeup explains a fast return from select, so the run count starts over.
		fastWakeups = 0; // things are ok
	}
	
	protected void block(long blockTime) throws IOException {
		try {
			long preSelectTime = System.currentTimeMillis();
			int result = mySelector.select(blockTime);
			long postSelectTime = System.currentTimeMillis();
			long sleepTime = postSelectTime - preSelectTime;
			// Only a call that asked to wait more than 100 ms but returned in under 10 ms with no
			// keys counts as a fast wakeup; with the default threshold, 1001 in a row trigger a
			// sleep.
			if(sleepTime < 10 && blockTime > 100 && result == 0) {
				fastWakeups++;
				if(fastWakeups > fastWakeupDetectCount.value()) {
					LOG.debug("NioDispatcher.block() -- too many fast wakeups, rebuilding selector.");
					LOG.debug("NioDispatcher.block() - wakeup after " 
							+ sleepTime + ", result: " + result + ", fastwakeups: " + fastWakeups);
                    // The counter is reset before sleeping, so another full run of fast wakeups is
                    // needed before the next sleep.
                    fastWakeups = 0;
                    handleFastwakeup();
                }
            } else {
            	//== indicates things are ok
            	fastWakeups = 0;
            }
        } catch (CancelledKeyException cke) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Spurious CancelledKeyException caught from Selector.select()");
            }
        }
    }
    
    private void handleFastwakeup()
    {
    	//== Sleep the dispatcher thread briefly.
    	try {
			Thread.sleep(fastWakeupDelay.value());
		} catch (InterruptedException e) {
			//== NioDispatcher ignores interrupts here.
		}
    }
	
    protected void runIo() {
    	//== Copy the selected keys into an ArrayList.
    	//== The reason for the copy is to allow them to be traversed in random order
    	//== so there is no bias to previously considered SelectionKeys.
    	List<SelectionKey> active = new ArrayList<SelectionKey>(mySelector.selectedKeys());
    	
    	//== Fully clear the Selector's selected-key Set. 
    	mySelector.selectedKeys().clear();
        
        //== Randomize the order of the active selection keys.
    	Collections.shuffle(active);   	
        
    	for (SelectionKey key : active) {
    		// Keys cancelled since select are skipped; the attachment is assumed to be an IPAgent
    		// for every valid key.
    		if(key.isValid()) {
    			IPAgent agent = (IPAgent) key.attachment();
				int rdy = 0;
				try {
					rdy = key.readyOps();
				} catch (CancelledKeyException cke) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("Spurious CancelledKeyException caught from key.readyOps()");
					}
                    //== rdy stays at ZERO
                }
                // A key cancelled between isValid and readyOps still reaches its agent, with zero
                // ready operations.
                agent.selected(rdy);
            }
        }
    }
    
    public com.obbenor.perimeter.net.Selector getSelector() {
        // A new wrapper is created on each call around the current selector, which finishShutdown
        // replaces.
        return new SelectorWrapper(mySelector);
    }

    public String toString() {
    	return "NioDispatcher[" + name + "]";
    }
}
