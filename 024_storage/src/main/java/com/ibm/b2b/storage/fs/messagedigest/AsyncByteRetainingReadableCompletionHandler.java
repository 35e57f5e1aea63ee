/*
 * Finishes one read of AsyncByteRetainingReadableByteChannel once the inner channel answers. It
 * feeds the newly read bytes to the visitor, moves the last of them into the channel's held byte,
 * and reports a count that leaves that byte out. At end of stream it runs completeVisit, and on an
 * inner failure or a failed check it marks the channel damaged.
 */
package com.ibm.b2b.storage.fs.messagedigest;

import com.ibm.b2b.storage.core.spi.exception.StoreDataReadFailedException;
import com.ibm.b2b.storage.core.spi.exception.StoreException;

import java.nio.ByteBuffer;
import java.nio.channels.CompletionHandler;

public class
	AsyncByteRetainingReadableCompletionHandler<A>
			implements
			CompletionHandler<Integer, A>
{
	private final CompletionHandler<Integer, ? super A>	callersHandler;
	private final AsyncByteRetainingReadableByteChannel	asyncChannel;
	private final ByteBuffer												dst;
	private final int																positionBeforeInner;
	private final int																bytesAlreadyWrittenToBuf;
	private final DataVisitor						visitor;

	public AsyncByteRetainingReadableCompletionHandler(
			final AsyncByteRetainingReadableByteChannel channel,
			final CompletionHandler<Integer, ? super A> handler,
			final ByteBuffer dst,
			final int bytesAlreadyWrittenToBuf,
			final int positionBeforeInner,
			final DataVisitor visitor
			)
	{
		this.asyncChannel = channel;
		this.callersHandler = handler;
		this.dst = dst;
		this.positionBeforeInner = positionBeforeInner;
		this.bytesAlreadyWrittenToBuf = bytesAlreadyWrittenToBuf;
		this.visitor = visitor;
	}

	@Override
	public void completed(final Integer result, final A attachment)
	{

		if (result.intValue() < 0)
		{
			asyncChannel.setEofFromInner(true);

			try
			{
				visitor.completeVisit();
			} catch (StoreException e)
			{
				asyncChannel.setDamaged(true);
				asyncChannel.setOperationInProgress(false);
				callersHandler.failed(e, attachment);
				return;
			}

			// At end of stream the count is 1 when this read began by writing the held byte, so
			// the last byte is delivered now, and -1 otherwise; -1 for later reads comes from the
			// channel's own eof check.
			asyncChannel.setOperationInProgress(false);
			callersHandler.completed(bytesAlreadyWrittenToBuf > 0 ? bytesAlreadyWrittenToBuf : -1, attachment);
			return;
		}
		else if (result.intValue() == 0)
		{
			// nothing to do here, return 0.
			asyncChannel.setOperationInProgress(false);
			callersHandler.completed(0, attachment);
			return;
		}
		else
		{
			// The array path uses dst.array() with positionBeforeInner, shifted by the buffer's array
			// offset.
			if (dst.hasArray())
			{
				visitor.visit(dst.array(), dst.arrayOffset() + positionBeforeInner, result.intValue());
			}
			else
			{
				// A read-only duplicate bounded to the new bytes lets the visitor consume its view
				// without moving dst's position or limit.
				ByteBuffer copy = dst.asReadOnlyBuffer();
				copy.position(positionBeforeInner);
				copy.limit(positionBeforeInner + result.intValue());
				visitor.visit(copy);
			}

			// dst.position() is just past the last new byte, and stepping it back one hides that
			// byte from the caller while the channel holds it. Example: held byte written, inner
			// read 3, caller told 3+1-1=3.
			asyncChannel.setHeldByte(dst.get(dst.position() - 1));
			asyncChannel.setByteHeld(true);
			dst.position(dst.position() - 1);

			asyncChannel.setOperationInProgress(false);
			callersHandler.completed(result.intValue() + bytesAlreadyWrittenToBuf - 1, attachment);
		}
	}

	@Override
	public void failed(final Throwable exc, final A attachment)
	{
		asyncChannel.setOperationInProgress(false);
		asyncChannel.setDamaged(true);
		// The caller receives a new StoreDataReadFailedException rather than exc.
		callersHandler.failed(new StoreDataReadFailedException("Byte Retaining failed", ""), attachment);
		return;
	}
}
