package com.obbenor.woodstock.ui;

/**
 * The thread that saves what a wizard edited, so the page can show progress meanwhile. Its status is
 * 0 while it has not finished, 1 when the save failed (with the error kept) and 2 when it succeeded.
 */
public class CommitThread extends Thread {
	protected Wizard wiz;
	protected volatile boolean running = false;
	private volatile int status = 0;
	private Exception error = null;

	public CommitThread(Wizard wiz) {
		this.wiz = wiz;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setError(Exception error) {
		this.error = error;
	}

	/** 0 while running, 1 failed, 2 saved: what the wizard's page shows after finish. */
	public int getStatus() {
		return status;
	}

	public Exception getError() {
		return error;
	}
}
