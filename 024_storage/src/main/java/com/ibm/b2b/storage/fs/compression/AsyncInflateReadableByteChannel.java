package com.ibm.b2b.storage.fs.compression;

import com.ibm.b2b.storage.core.spi.exception.StoreInvalidStateException;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;
import com.ibm.b2b.storage.fs.utils.AsyncTransformingreadableByteChannel;

import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousByteChannel;
import java.nio.channels.CompletionHandler;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * An AsynchronousByteChannel which reads compressed data from an inner
 * AsynchronousByteChannel and gives the decompressed data to the caller
 * asynchronously using an {@link Inflater}.
 * This object may call read on the inner channel several times for one read
 * from the caller, until the inflater produces uncompressed bytes.
 */
public class AsyncInflateReadableByteChannel extends AsyncTransformingreadableByteChannel {
	private final static StorageFsLogPortal LOG = new StorageFsLogPortal(AsyncInflateReadableByteChannel.class); 
	private final Inflater inflater;
	/**
	 * Tracks whether end() has been called, so that read does not call end() a second time once
	 * the stream has been finished.
	 */
	private final AtomicBoolean inflaterEnded;
	private final ByteBuffer dataToDeflate;
	private final byte[] decompressedDataInTransit;

	
	public AsyncInflateReadableByteChannel(AsynchronousByteChannel inputABC,int bufferSize,ExecutorService executor) {
		super(inputABC,executor);
		this.inflaterEnded = new AtomicBoolean(false);
		this.inflater = new Inflater();
		this.decompressedDataInTransit = new byte[bufferSize];
		this.dataToDeflate = ByteBuffer.allocate(bufferSize);
	}

	/**
	 * If the inflater is finished, -1 is returned. If it needs input, compressed
	 * data is read from the inner channel first. Otherwise the uncompressed data
	 * still held by the inflater is returned. In each case the caller's handler
	 * is completed with a single call.
	 */
	@Override
	public <A> void  read(ByteBuffer dst, A attachment, CompletionHandler<Integer, ? super A> handler) {
		if (LOG.isLoggable(Level.FINER))LOG.log(Level.FINER, "Read Start from AsyncInflateReadableByteChannel on " + dst);
			// Marks a read as in progress. Every path below must clear that flag before or while
			// completing the caller's handler.
			this.checkReadOperationInProgress();
			// A finished inflater means the compressed stream is complete, so end of stream is
			// reported. This happens even if the inner channel still holds trailing bytes.
			if(inflater.finished()) {
				setReadInProgress(false);
				
				if(!inflaterEnded.get()) {
					inflater.end();
				}
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						handler.completed(-1, attachment);
					}
				});
				return;
			}
			// Checked only after the end-of-stream case, so a read at end of stream succeeds even
			// with a full destination buffer.
			checkDestinationByteBufferSpace(dst);
			if(inflater.needsInput()) {
				if (LOG.isLoggable(Level.FINER))LOG.log(Level.FINER, " Inflater needs input.Do Read operation on Inner Channel");
				AsyncInflateReadableCompletionHandler inflateCompletionHandler = new AsyncInflateReadableCompletionHandler<>(dst,handler);
				readCompressedDataFromInnerChannel(attachment, inflateCompletionHandler);
			} else {
				//Inflater is not finished yet but it do not need input.
				//Reading decompressed data from Inflater itself on an executor thread.
				if (LOG.isLoggable(Level.FINER))LOG.log(Level.FINER, " Inflater not finished its operation and inflater do not need input."
						+ "Reading uncompressed data"
						+ "from Inflater itself");
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						// The flag is cleared before the handler runs, so the handler can issue
						// the next read right away.
						setReadInProgress(false);
						try {
							handler.completed(inflate(dst), attachment);
						} catch (DataFormatException dfe) {
							handler.failed(dfe, attachment);
						}
					}
				});
			}
	}

	private <A> void readCompressedDataFromInnerChannel(A attachment,
			AsyncInflateReadableCompletionHandler inflateCompletionHandler) {
		// Only a single inner read uses dataToDeflate at a time. Clearing it discards bytes from
		// the previous read, which the inflater already holds as its own array.
		dataToDeflate.clear();
		innerAsyncByteChannel.read(dataToDeflate, attachment, inflateCompletionHandler);
	}
	
	/**
	 * Receives compressed data read from the inner channel, supplies it to the
	 * inflater and completes the caller's handler with the decompressed bytes.
	 * If the inflater produces no bytes and needs more input, another read on
	 * the inner channel is issued.
	 */
	class AsyncInflateReadableCompletionHandler<A> implements CompletionHandler<Integer,A>{
		final CompletionHandler<Integer,? super A> callersHandler;
		final ByteBuffer destinationBuffer;

		public AsyncInflateReadableCompletionHandler(ByteBuffer dst,CompletionHandler<Integer,? super A> handler) {
			destinationBuffer = dst;
			callersHandler = handler;
		}
		
		@Override
		public void completed(Integer result, A attachment) {
			// The flag is cleared for every outcome. On the re-read path it stays cleared while
			// the inner read is still pending.
			setReadInProgress(false);
			LOG.log(Level.INFO, "Number of compressed bytes read from inner Asynchronous channel : " + result);
			// The inner channel ended before the deflate stream was complete, meaning the
			// compressed data is truncated.
			if (!inflater.finished() && result == -1) {
				if (LOG.isLoggable(Level.FINER)) {
					LOG.log(Level.FINER,
							"Inflater has not finished with its processing of Uncompression operation, but underlying Asynchronous byte channel did not produce any input");
				}
				inflater.end();
				StoreInvalidStateException invalidStateException = new StoreInvalidStateException(
						"Inflater has not finished with its processing of Uncompression operation, but underlying Asynchronous byte channel did not produce any input");
				callersHandler.failed(invalidStateException, attachment);
			} else if (result > 0) {
				byte[] tempByteBuffer = new byte[result];
				// flip() is needed because the inner read left the position at the end of the
				// bytes it read.
				dataToDeflate.flip();
				dataToDeflate.get(tempByteBuffer);
				inflater.setInput(tempByteBuffer, 0, result);
				try {
					int numOfDecompressedBytes = inflate(destinationBuffer);
					LOG.log(Level.INFO, "Number of Decompressed bytes returned from Inflater : " + numOfDecompressedBytes);
					if (numOfDecompressedBytes > 0) {
						callersHandler.completed(numOfDecompressedBytes, attachment);

					} else if (numOfDecompressedBytes == 0 && (!inflater.finished() && inflater.needsInput())) {
						if (LOG.isLoggable(Level.FINER)) {
							LOG.log(Level.FINER,
									"Inflater did not produce uncompressed byte and it has not finished its processing "
											+ "Sine it needs input, calling read  on inner Asynchronous byte channel ");
						}
						readCompressedDataFromInnerChannel(attachment, this);
					} else if (numOfDecompressedBytes == 0 && inflater.finished()) {
						if (LOG.isLoggable(Level.FINER)) {
							LOG.log(Level.FINER,
									"Inflater do not need input and it has already finished its processing end the inflater"
									+ " and return -1 to the caller");
						}
						inflater.end();
						inflaterEnded.set(true);
						callersHandler.completed(-1, attachment);
					} else {
						if (LOG.isLoggable(Level.FINER)) {
							LOG.log(Level.FINER, " Inflater state is Invalid.");
						}
						inflater.end();
						StoreInvalidStateException invalidStateException = new StoreInvalidStateException(
								"Inflater should have produced uncompressed bytes, "
								+ "since its in unfinished state and it do not require any further input to be filled");
						callersHandler.failed(invalidStateException, attachment);
					}
				}catch(DataFormatException dfe) {
					callersHandler.failed(dfe, attachment);
				}
			} else {
				// A result of 0, or -1 after the inflater has finished, is passed straight to the
				// caller.
				if (LOG.isLoggable(Level.FINER))LOG.log(Level.FINER, "Read on InnerABC returned unexpected: " + result);
				callersHandler.completed(result, attachment);
			}
		}

		@Override
		public void failed(Throwable exc, A attachment) {
			setReadInProgress(false);
			callersHandler.failed(exc, attachment);
		}
		
	}

	private int inflate(ByteBuffer dst) throws DataFormatException {
		// Output is capped by both the destination space and the scratch array size. For example,
		// 100 bytes of space with a 64 KiB array inflates at most 100 bytes.
		int numberOfDecompressedBytes = inflater.inflate(decompressedDataInTransit, 0, Math.min(dst.remaining(), decompressedDataInTransit.length));
		dst.put(decompressedDataInTransit,0,numberOfDecompressedBytes);
		if (LOG.isLoggable(Level.FINER))LOG.log(Level.FINER, "Wrote "+ numberOfDecompressedBytes + " bytes to the destination bytebuffer ");
		return numberOfDecompressedBytes;
	}

}
