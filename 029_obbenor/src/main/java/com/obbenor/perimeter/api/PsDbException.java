package com.obbenor.perimeter.api;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This class represents an exception that can occur during
 * a PS DB related operation, optionally wrapping a cause exception.
 *
 */
public class PsDbException extends java.lang.Exception {
    /**
     * The wrapped cause. When it is set, the message and stack-trace methods report the cause
     * instead of this exception.
     */
    private Exception exception;

    /**
     * Primary constructor -- use this for any other purpose than to
     * wrap an interposed cause exception.
     *
     * @param s an explanatory message detailing the problem at hand.
     *
     */
    public PsDbException(String s) {
        super(s);
    }

    /**
     * Create a PS DB exception that interposes another exception.
     */
    public PsDbException(String s, Exception e) {
        super(s);
        exception = e;
    }

    /** {@inheritDoc} */
    public String getMessage()
    {
        // With a cause, this exception's own message string is never returned. The factory logs
        // and rethrows using this method.
        if (exception != null) {
            return exception.getMessage();
        }
        else {
            return super.getMessage();
        }
    }

    /** {@inheritDoc} */
    public String getLocalizedMessage() {
        if (exception == null) {
            return super.getLocalizedMessage();
        }
        else {
            return exception.getLocalizedMessage();
        }
    }

    /** {@inheritDoc} */
    public void printStackTrace()
    {
        // The printed trace is the cause's trace only, so the frames where this wrapper was thrown
        // do not appear.
        if (exception == null) {
            super.printStackTrace();
        }
        else {
            exception.printStackTrace();
        }
    }

    /** {@inheritDoc} */
    public void printStackTrace(PrintWriter p)
    {
        if (exception == null) {
            super.printStackTrace(p);
        }
        else {
            exception.printStackTrace(p);
        }
    }

    /** {@inheritDoc} */
    public void printStackTrace(PrintStream p)
    {
        if (exception == null) {
            super.printStackTrace(p);
        }
        else {
            exception.printStackTrace(p);
        }
    }

    /**
     * Retrieve the actual exception that this exception interposes, if this object
     * was created by <code>PsDbException(String s, Exception e)</code>.
     */
    public Throwable getTargetException() {
        // Returns null when built with the single-argument constructor. This is separate from
        // Throwable.getCause, which is not set here.
        return exception;
    }
}
