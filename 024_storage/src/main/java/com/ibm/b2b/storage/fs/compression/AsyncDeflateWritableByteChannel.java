package com.ibm.b2b.storage.fs.compression;

import com.ibm.b2b.storage.core.j7.nio.channels.CompletionHandler;
import com.ibm.b2b.storage.core.utils.FutureSetter;
import com.ibm.b2b.storage.core.utils.SettableFuture;
import com.ibm.b2b.storage.fs.logging.StorageFsLogPortal;
import com.ibm.b2b.storage.fs.utils.AsyncTransformingWritableByteChannel;
import com.ibm.b2b.storage.fs.utils.WriteCompletingCompletionHandler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousByteChannel;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.zip.Deflater;

/**
 * An AsynchronousByteChannel which applies the
 * {@link java.util.zip.Deflater deflater} on all the bytes written to it
 * to compress the data before writing it to the underlying
 * AsynchronousByteChannel.
 * 
 * It is the responsibility of the caller to ensure that only one write
 * is in progress at a time.
 * The caller's completion handler is notified once all the data from
 * the supplied buffer has been consumed by the deflater.
 */
public class AsyncDeflateWritableByteChannel extends AsyncTransformingWritableByteChannel {
	private static final StorageFsLogPortal LOG = new StorageFsLogPortal(AsyncDeflateWritableByteChannel.class);
		/**
		 * The deflater, the output buffer and the scratch array are shared across writes, which is
		 * why only one write may be in progress at a time.
		 */
		private final Deflater deflater;
		private final StorageCompressionParameters compressionParameters;
		private final ByteBuffer bufferToWrite;
		private final byte[] tempByteArray;
		private final ExecutorService executor;

		public AsyncDeflateWritableByteChannel(AsynchronousByteChannel writableByteChannel,StorageCompressionParameters compressionParameters,ExecutorService executor) {
			super(writableByteChannel);
			this.compressionParameters = compressionParameters;
			this.deflater = new Deflater(this.compressionParameters.getCompressionLevel());
			// bufferToWrite and tempByteArray have the same size, so one deflate call's output
			// always fits in bufferToWrite.
			this.bufferToWrite = ByteBuffer.allocate(compressionParameters.getBufferSize());
			this.tempByteArray = new byte[compressionParameters.getBufferSize()];
			this.executor = executor;
		}

	/**
	 * Only the first caller actually closes this channel. The deflater may still
	 * hold pending compressed data, so it is finished and all remaining output is
	 * written to the inner channel before that channel is closed.
	 */
	@Override
	public void close() throws IOException {
		// updateWinner is set before any work, so a second or concurrent close returns at once
		// without touching the deflater or the inner channel.
		if(!updateWinner.compareAndSet(false, true)) return;
		try{
			deflater.finish();
			// The deflater is drained in chunks of at most bufferSize bytes. Each chunk is written
			// and awaited before the next one, because bufferToWrite is reused.
			while(!deflater.finished()) {
				int out = deflater.deflate(tempByteArray, 0, tempByteArray.length);
				if(LOG.isLoggable(Level.FINER))LOG.log(Level.FINER, " deflate finished wrote  "+out);
				if(out > 0) {
					bufferToWrite.clear();
					bufferToWrite.put(tempByteArray,0,out);
					bufferToWrite.flip();
					SettableFuture<Void> futureResult = new SettableFuture<>();
					innerAsyncByteChannel.write(
							bufferToWrite,
							futureResult,
							new WriteCompletingCompletionHandler<SettableFuture<Void>>(
									(CompletionHandler) new FutureSetter<>(futureResult),
									innerAsyncByteChannel,
									bufferToWrite
									));
					// Blocks until the inner write of this chunk completes; a failed write
					// surfaces here and ends up wrapped in the IOException.
					futureResult.get();
				}
			}
		}catch(Exception e){
			throw new IOException("Exception occurred while closing the AsynDeflateWritableByteChannel" + e);
		}finally{
			// The deflater is released and the inner channel is closed even when draining failed.
			deflater.end();
			innerAsyncByteChannel.close();
		}
	}

	/**
	 * Supplies the remaining bytes of the source buffer to the deflater and then
	 * deflates iteratively, since a large input may produce more compressed output
	 * than fits in the internal buffer.
	 */
	@Override
	public <A> void write(ByteBuffer src, A attachment, java.nio.channels.CompletionHandler<Integer, ? super A> handler) {
		validateBeforeDoingWrite(src);
		// Taken before the buffer is read, because the caller is later completed with this count:
		// the whole input is taken in, not the compressed size.
		int numberOfBytesConsumed = src.remaining();
		if(LOG.isLoggable(Level.FINER))LOG.log(Level.FINER, "Number of bytes consumed by deflater  " + numberOfBytesConsumed);
		byte[] inputToDeflate = getByteArrayFromByteBuffer(src);
		// The deflater keeps a reference to this array until it has consumed it, which is why a
		// copy is handed over rather than the caller's buffer.
		deflater.setInput(inputToDeflate);
		DeflateCompletionHandler<A> deflateCompletionHandler = new DeflateCompletionHandler<>(handler, numberOfBytesConsumed);
		tryDeflateAndWrite(attachment, handler, deflateCompletionHandler,numberOfBytesConsumed);
	}
	
	private <A> void tryDeflateAndWrite(A attachment,java.nio.channels.CompletionHandler<Integer, ? super A> handler,DeflateCompletionHandler<A> deflateWritableCompletionHandler, int numberOfBytesConsumed){
		try{
			// A return of 0 means the deflater has buffered everything it was given and needs more
			// input. No output is produced until finish() in close().
			int numberOfCompressedBytes = deflater.deflate(tempByteArray, 0, tempByteArray.length);
			if(numberOfCompressedBytes > 0) {
				if(LOG.isLoggable(Level.FINE))LOG.log(Level.FINE, "Writing "+ numberOfCompressedBytes + "number of compressed bytes to underlying channel.");
				bufferToWrite.clear();
				bufferToWrite.put(tempByteArray,0,numberOfCompressedBytes);
				bufferToWrite.flip();
				innerAsyncByteChannel.write(bufferToWrite, attachment, 
						new WriteCompletingCompletionHandler<A>(deflateWritableCompletionHandler,innerAsyncByteChannel,bufferToWrite));
				
			}else {
				if(LOG.isLoggable(Level.FINER))LOG.log(Level.FINER, "Deflater has consumed all the data.Say caller to send more data");
				// Completing on the executor keeps the caller's handler off this thread. Otherwise
				// a caller that issues its next write from completed() would recurse into write.
				executor.execute(new Runnable() {
					@Override
					public void run() {
						writeInProgress.set(false);
						handler.completed(numberOfBytesConsumed, attachment);
					}
				});
			}
		}catch(RuntimeException r) {
			// writeInProgress is cleared before the handler runs, so the handler may start a new
			// write.
			writeInProgress.set(false);
			handler.failed(r, attachment);
		}
	}
	
	class DeflateCompletionHandler<A> implements java.nio.channels.CompletionHandler<Integer,A>{
		java.nio.channels.CompletionHandler<Integer,? super A> handler;
		int numberOfBytesConsumed;
		
		public DeflateCompletionHandler(java.nio.channels.CompletionHandler<Integer,? super A> handler,int numberOfBytesConsumed ) {
			this.handler = handler;
			this.numberOfBytesConsumed = numberOfBytesConsumed;
		}

		/**
		 * Called when a write of compressed bytes to the inner channel completes.
		 * While the deflater still has pending output, deflating continues;
		 * once it needs input, the caller's handler is completed.
		 */
		@Override
		public void completed(Integer result, A attachment) {
			// The deflater still has output pending for this input, so the next chunk is deflated
			// and written.
			if(!deflater.needsInput()) {
				if(LOG.isLoggable(Level.FINER))LOG.log(Level.FINER, "Deflater do not need input. continue to do deflate operation ");
				tryDeflateAndWrite(attachment, handler,this,numberOfBytesConsumed);
			}else {
				writeInProgress.set(false);
				handler.completed(numberOfBytesConsumed, attachment);
			}
		}

		@Override
		public void failed(Throwable exc, A attachment) {
			writeInProgress.set(false);
			handler.failed(exc, attachment);
		}
		
	}

	private byte[] getByteArrayFromByteBuffer(ByteBuffer src) {
		byte[] inputToTake = new byte[src.remaining()];
		src.get(inputToTake);
		if(LOG.isLoggable(Level.FINER))LOG.log(Level.FINER, "Length of input byte array : " + inputToTake.length);
		return inputToTake;
	}
}
