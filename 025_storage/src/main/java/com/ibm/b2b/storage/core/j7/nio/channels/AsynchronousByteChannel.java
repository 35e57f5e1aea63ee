package com.ibm.b2b.storage.core.j7.nio.channels;

import java.nio.ByteBuffer;
import java.nio.channels.Channel;
import java.util.concurrent.Future;

/**
 * The storage core's asynchronous byte channel: a read hands out a buffer filled by the channel
 * (null at end of stream), and a write completes only when the whole buffer is written.
 */
public interface AsynchronousByteChannel extends Channel {

	Future<ByteBuffer> read();

	<A> void read(A attachment, CompletionHandler<ByteBuffer, ? super A> handler);

	Future<Void> write(ByteBuffer src);

	<A> void write(ByteBuffer src, A attachment, CompletionHandler<Void, ? super A> handler);
}
