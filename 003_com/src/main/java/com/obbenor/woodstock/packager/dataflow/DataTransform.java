package com.obbenor.woodstock.packager.dataflow;

/**
 * The work of one pipeline stage. A source (a stage made with a DT map) produces its data in
 * run(); the others take the bytes of their upstream stages, input by input in the order the
 * stages were linked, and hand their result on with emit and finish.
 */
public abstract class DataTransform {
	DataFlowStage stage;

	protected abstract void init(DTInitParams params) throws Exception;

	/** Produces the data of a source stage. */
	protected void run() throws Exception {
		throw new IllegalStateException(getClass().getName() + " is not a source");
	}

	/** Bytes that the upstream stage number input emitted. */
	protected void data(int input, byte[] b, int off, int len) throws Exception {
	}

	/** The upstream stage number input has finished. */
	protected abstract void end(int input) throws Exception;

	/** The number of upstream stages. */
	protected int inputs() {
		return stage.upstream.size();
	}

	protected void emit(byte[] b, int off, int len) throws Exception {
		stage.emit(b, off, len);
	}

	/** Ends this stage's output. */
	protected void finish() throws Exception {
		stage.finish();
	}
}
