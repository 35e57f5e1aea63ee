package com.obbenor.perimeter.dispatcher;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.util.nio.ByteBufferUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * This is an implementation of ProtocolPlatform that
 * loops the calls back to another Protocol object.
 */
public class LoopbackPlatform implements ProtocolPlatform {
	
	Protocol client;
	LoopbackPlatform peer;
	private final List<ByteBuffer> queue = new LinkedList<>();
	private final Dispatcher myDispatcher;
	
	/*
	 * Static factory method returning linked pair of objects
	 */
	public static LoopbackPlatform[] buildLoopback(Dispatcher disp) {
		// The pair shares one dispatcher; constructing the second links both peer fields, so
		// neither is usable alone.
		LoopbackPlatform[] result = new LoopbackPlatform[2];
		LoopbackPlatform first = new LoopbackPlatform(disp);
		LoopbackPlatform second = new LoopbackPlatform(first);
		result[0] = first;
		result[1] = second;
		return result;
	}
	
	private LoopbackPlatform(Dispatcher disp) {
		myDispatcher = disp;
	}
	/**
	 * Only used for the second of a pair; it takes the dispatcher from the first and sets the peer
	 * link in both directions.
	 */
	private LoopbackPlatform(LoopbackPlatform other) {
		myDispatcher = other.myDispatcher;
		other.peer = this;
		peer = other;
	}

	/** @see ProtocolPlatform#close(CloseCode) */
	public void close(final CloseCode reasonCode) {
		//== The peer must be up and running for us do initiate a close.
		if (peer.client == null ) {
			// Close is refused rather than queued, unlike send; setProtocol must have run on the
			// other side first.
			throw new IllegalStateException(
					"The close() method was invoked when the peer does not yet "
					+ "have a client Protocol instance.");
		}

		//== The close is delivered to the peer asynchronously.
		myDispatcher.submit(new Runnable() {
			public void run() {
				peer.client.closed(reasonCode);
			}
		});
	}

	/** @see ProtocolPlatform#sendOutOfBand(ByteBuffer[]) */
	public void sendOutOfBand(ByteBuffer[] inboundData) throws ClosedPlatformException
	{
		//== For LoopbackPlatform, OOB data is treated the same as normal data.
		send(inboundData);
	}		
	
	/** @see ProtocolPlatform#send(ByteBuffer[]) */
	public void send(ByteBuffer[] inboundData) throws ClosedPlatformException {
		if (inboundData == null) {
			throw new IllegalArgumentException(
					"The ByteBuffer argument 'inboundData' to LoopbackPlatform.send() was null.");
		}
						
		// Merging happens before the null check, so queued data is held as one buffer per send
		// call.
		ByteBuffer merged = ByteBufferUtil.mergeBuffers(inboundData);
		if (peer.client == null) {
			//== Can't deliver to the peer client because it doesn't exist yet.
			//== Add data to queue and it will be sent when peer.setProtocol() is called to install a new client.
			queue.add(merged);
		}
		else {
			//== Peer client exists so send the data.
			sendByteBuffer(merged);
		}
	}

	/**
	 * Delivery and release run on the dispatcher thread, so the caller returns before the peer
	 * sees the data.
	 */
	private void sendByteBuffer(final ByteBuffer buffer){
		//== Send buffer on its way asynchronously.
		myDispatcher.submit(new Runnable() {
			public void run() {
				//== Sending a duplicate allows the buffer to be released as soon as it is delivered.
				ByteBuffer newBuffer = buffer.duplicate();
				// The peer gets a duplicate and the original is released here, so the receiver
				// owns only the duplicate.
				peer.client.received(newBuffer);
				buffer.release();
			}
		});
	}

	/**
	 * This method should be called immediately when the setProtocol
	 * method is called setting the Protocol object of the peer (this assumes
	 * that there is no write activity until after the peer entity is fully 
	 * instantiated).
	 */
	protected void flushQueue() {
		// Queued buffers are delivered synchronously on the calling thread and are not duplicated
		// or released here, unlike sendByteBuffer.
		if (!queue.isEmpty()) {
			for (ByteBuffer buffer : queue) {
				peer.client.received(buffer);
			}
			//== Queue is flushed.
			queue.clear();
		}
	}

	/**@see ProtocolPlatform#allowReading(boolean)*/
	public void allowReading(boolean flag) {
		//== Loopback has no concept of on/off so this method does nothing.
		
	}
	
	/** @see ProtocolPlatform#setProtocol(Protocol) */
	public void setProtocol(Protocol protocol) {
		//== Note that the setProtocol() sequence has to be completed on both
		//== platforms before any data is sent over the Loopback platform.
		
		if (protocol == null) {
			throw new IllegalArgumentException(
					"The Protocol argument 'protocol' to LoopbackPlatform.setProtocol() was null "
					+ "when it should have been non-null.");			
		}
		
		// The client must be set before flushing, because the peer's queue is delivered through
		// this client.
		client = protocol;
		
		//== There is an association that has been created, so if there is 
		//== queued data it should be sent.
		peer.flushQueue();
	}

	public String toString() {
		// Both objects of a pair print the same two hash codes in swapped order.
		return "LoopBackPlatform[" + this.hashCode() + "] <=> " 
				+ "[" + this.peer.hashCode() + "]";
	}
}
