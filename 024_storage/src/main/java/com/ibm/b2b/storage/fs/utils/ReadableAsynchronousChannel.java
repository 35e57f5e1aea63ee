/*
 * Adapts an AsynchronousByteChannel, whose read() yields a Future of a whole chunk, into a
 * blocking ReadableByteChannel. Each read either drains bytes left over from an earlier chunk or
 * waits for the next chunk and copies as much as fits into the caller's buffer. Any bytes that do
 * not fit are parked in temp and served by the following calls.
 */
package com.ibm.b2b.storage.fs.utils;

import com.ibm.b2b.storage.core.j7.nio.channels.AsynchronousByteChannel;
import com.ibm.b2b.storage.core.utils.Utilities;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ReadableAsynchronousChannel implements ReadableByteChannel {

	private final AsynchronousByteChannel asynchronousByteChannel;
	private final int bufferSize;
	/**
	 * Holds the unread tail of a chunk that was larger than the caller's buffer. It is null until
	 * the first such overflow, and later reads drain it before fetching again.
	 */
	private ByteBuffer temp;

	public ReadableAsynchronousChannel(AsynchronousByteChannel asynchronousByteChannel, int bufferSize) {
		this.asynchronousByteChannel = asynchronousByteChannel;
		this.bufferSize = bufferSize;

	}

	@Override
	public void close() throws IOException {
		asynchronousByteChannel.close();

	}

	@Override
	public boolean isOpen() {
		return asynchronousByteChannel.isOpen();
	}

	@Override
	public int read(ByteBuffer dst) throws IOException {

		// Leftover bytes are served before a new asynchronous read is issued, which keeps the byte
		// order intact.
		if (allTempDataConsumed()) {

			Future<ByteBuffer> bytesRead = asynchronousByteChannel.read();

			try {

				// Waits at most 10 seconds, and a timeout becomes an IOException below. A null
				// chunk means end of stream, reported as -1 per the ReadableByteChannel contract.
				if (bytesRead.get(10, TimeUnit.SECONDS) == null) {
					return -1;
				}

				// The future has already completed, so this second get returns the same buffer
				// without blocking.
				ByteBuffer bytesReadFromABC = bytesRead.get();
				int numBytesRead = bytesReadFromABC.remaining();

				// Example: a 100-byte chunk read into a dst with 40 bytes free is copied into
				// temp, 40 bytes are returned now and the remaining 60 on later calls.
				if (numBytesRead > dst.remaining()) {
					temp = ByteBuffer.allocate(bufferSize);
					temp.put(bytesReadFromABC);
					temp.flip();
					return readUsingTempBuffer(dst);
				} else {
					dst.put(bytesReadFromABC);
					return numBytesRead;
				}

			} catch (InterruptedException e) {
				throw new IOException("Exception in reading the inner async channel. ", e);
			} catch (ExecutionException e) {
				throw new IOException("Exception in reading the inner async channel. ", e);
			} catch (TimeoutException e) {
				throw new IOException("Exception in reading the inner async channel. ", e);
			}

		} else {
			return readUsingTempBuffer(dst);
		}

	}

	private int readUsingTempBuffer(ByteBuffer dst) {
		int numberOfBytesRead = temp.remaining();

		if (temp.remaining() > dst.remaining()) {
			// Only as many bytes as dst can take are split off, so put below cannot overflow dst.
			ByteBuffer slice1 = Utilities.splitByteBuffer(temp, dst.remaining());
			int numberOfBytes = slice1.remaining();

			dst.put(slice1);
			return numberOfBytes;
		} else {
			dst.put(temp);
			return numberOfBytesRead;
		}
	}

	private boolean allTempDataConsumed() {
		return temp == null || !temp.hasRemaining();
	}

}
