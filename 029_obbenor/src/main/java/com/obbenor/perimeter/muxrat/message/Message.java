package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.util.PlatformFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * MuxRat message implementation.
 *
 */
public abstract class Message {
	/**
	 * the log.
	 */
    protected static final Logger LOG = PlatformFactory.getLogger();

    /**
     * Number of digits in the command size text.
     */
    public static final int SIZE_DIGITS = 6;

    /**
     * Current protocol version.
     */
    public static final int PROTOCOL_VERSION = 5;

    /**
     * Magic number of the protocol.
     */
    public static final int MAGIC_NUMBER = 12890723;

    /**
     * Minimum supported protocol.
     */
    public static final int PROTOCOL_MINIMUM = 5;

    /**
     * The text sent when a connection is rejected.
     */
    public static final String REJECT_TEXT = "Rejected connection -- only one connection is allowed.\\r\\n"; //$NON-NLS-1$

    /**
     * Convert this message to an array of ByteBuffers.  The framing header is prepended.
     * @return an array of ByteBuffer
     */
    public abstract ByteBuffer[] toBuffers();

    /**
     * (Required) Get a human-readable log-friendly representation of the message.
     * @return message text
     */
    public abstract String toString();

    /**
     * (Required) Get the set of required arguments.
     * @return set of key names
     */
    public abstract Set getRequired();

    /**
     * (Required) Process a key-value pair.
     * @param key key name
     * @param value prepared value
     * @throws InvalidMessageException if the key or value is not valid
     */
    public abstract void loadArgument(String key, String value)
            throws InvalidMessageException;

    /**
     * Set the message data.
     * @param bits list of ByteBuffer which constitue message data.
     * @throws InvalidMessageException if this message does not take data
     */
    public void setData(List bits) throws InvalidMessageException {
        throw new InvalidMessageException(
            "Message contains unexpected data segment.");
    }

    /**
     * Return true if this message is directed to a circuit.
     * @return true if circuit message
     */
    public boolean isCircuitMessage() {
        return false;
    }

    /**
     * Convenience function to transform an argument string value to an integer.
     * @param value value string
     * @return integer value
     * @throws InvalidMessageException if the number format is not recognized
     */
    public int parseInt(String value) throws InvalidMessageException {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            if (LOG.isDebugEnabled())
                LOG.debug(e);
            throw new InvalidMessageException(
                    "Illegal integer value [" + value + "]");             //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Convenience function to transform an argument string value to an long.
     * @param value value string
     * @return long value
     * @throws InvalidMessageException if the number format is not recognized
     */
    public long parseLong(String value) throws InvalidMessageException {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            if (LOG.isDebugEnabled())
                LOG.debug(e);
            throw new InvalidMessageException(
                    "Illegal integer value [" + value + "]");             //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Encode an integer argument into a StringBuffer.
     * @param cmd the StringBuffer to receive the argument string
     * @param c keyword character
     * @param val value
     */
    protected void encodeArgument(StringBuffer cmd, char c, int val) {
    	encodeArgument(cmd, c, String.valueOf(val));
    }

    /**
     * Encode an integer argument into a StringBuilder.
     * @param cmd the StringBuilder to receive the argument string
     * @param c keyword character
     * @param val value
     */
    protected void encodeArgument(StringBuilder cmd, char c, int val) {
        encodeArgument(cmd, c, String.valueOf(val));
    }

    /**
     * Encode an argument into a StringBuffer.  Don't use this directly, use
     * one of the type-specific encoding methods.
     * @param cmd the StringBuffer to receive the argument string
     * @param c keyword character
     * @param val value text
     */
    protected void encodeArgument(StringBuffer cmd, char c, String val) {
        if (val == null)
            val = "";

        cmd.append(' ').append(c);
        // A value is wrapped in brackets when it starts with '[' or contains a space, and ']' and
        // '\' inside are escaped. For example, "a b" becomes "[a b]". An empty value is written as
        // just the key.
        if (val.length() > 0 && val.charAt(0) == '[' || val.indexOf(' ') != -1)
        {
            cmd.append('[');
            for (int i=0; i<val.length(); i++) {
                char c1 = val.charAt(i);
                if (c1 == ']' || c1 == '\\')
                    cmd.append('\\').append(c1);
                else
                    cmd.append(c1);
            }
            cmd.append(']');
        }
        else { cmd.append( val ); }
    }

    /**
     * Encode an argument into a StringBuilder.  Don't use this directly, use
     * one of the type-specific encoding methods.
     * @param cmd the StringBuilder to receive the argument string
     * @param c keyword character
     * @param val value text
     */
    protected void encodeArgument(StringBuilder cmd, char c, String val) {
        if (val == null)
            val = "";

        cmd.append(' ').append(c);
        if (val.length() > 0 && val.charAt(0) == '[' || val.indexOf(' ') != -1)
        {
            cmd.append('[');
            for (int i=0; i<val.length(); i++) {
                char c1 = val.charAt(i);
                if (c1 == ']' || c1 == '\\')
                    cmd.append('\\').append(c1);
                else
                    cmd.append(c1);
            }
            cmd.append(']');
        }
        else { cmd.append( val ); }
    }

    /**
     * Encode an argument into a StringBuffer.  The value type must support
     * the toString method.
     * @param cmd the StringBuffer to receive the argument string
     * @param c keyword character
     * @param val Object which the value is derived from using toString()
     */
    protected void encodeArgument(StringBuffer cmd, char c, Object val) {
        // A null value throws NullPointerException here, rather than being sent as empty.
        encodeArgument(cmd, c, val.toString());
    }

    /**
     * Encode an argument into a StringBuffer.
     * @param cmd the StringBuffer to receive the argument string
     * @param c keyword character
     * @param val CloseCode which the value is derived from using getName()
     */
    protected void encodeArgument(StringBuffer cmd, char c, CloseCode val) {
        encodeArgument(cmd, c, val.getName());
    }

    /**
     * Internal method to add CRLF to a command, assemble the initial
     * (size-containing) ByteBuffer, and return the message as an array of
     * ByteBuffers.
     * @param cmd StringBuffer containing message text; must be just the command, no data.
     * @return appropriate array of ByteBuffers for transmission
     */
    public static ByteBuffer[] internalToBuffers(StringBuffer cmd) {
        cmd.append("\r\n");
        // The first SIZE_DIGITS bytes are left empty for correctSize to fill with the total
        // length. The length includes that size field itself.
        byte[] ar = new byte[cmd.length() + SIZE_DIGITS];
        for (int i=0; i<cmd.length(); i++)
            ar[i + SIZE_DIGITS] = (byte) cmd.charAt(i);

        ByteBuffer buf = ByteBuffer.wrapInternal(ar);

        ByteBuffer[] result = { buf };
        correctSize( result );
        return result;
    }

    /**
     * Internal method to add CRLF to a command, assemble the initial
     * (size-containing) ByteBuffer, and return the message as an array of
     * ByteBuffers.
     * @param cmd StringBuilder containing message text; must be just the command, no data.
     * @return appropriate array of ByteBuffers for transmission
     */
    public static ByteBuffer[] internalToBuffers(StringBuilder cmd) {
        cmd.append("\r\n");
        byte[] ar = new byte[cmd.length() + SIZE_DIGITS];
        for (int i=0; i<cmd.length(); i++)
            ar[i + SIZE_DIGITS] = (byte) cmd.charAt(i);

        ByteBuffer buf = ByteBuffer.wrapInternal(ar);

        ByteBuffer[] result = { buf };
        correctSize( result );
        return result;
    }

    /**
     * Correct the size placeholder ByteBuffer in array.
     * <p>
     * This utility method computes the sum of ByteBuffer remaining() values
     * in a set of ByteBuffers, and writes the size into the placeholder
     * fields in the first ByteBuffer.
     * @param bufs set of ByteBuffers to total
     */
    private static void correctSize(ByteBuffer[] bufs)
    {
        int size = 0;
        for (ByteBuffer buf : bufs) {
            size += buf.remaining();
        }

        // Padding with five zeros before taking the last six characters gives six digits for sizes
        // up to 999999. For example, 42 becomes "000042". Larger sizes lose their leading digits.
        String textSize = "00000"+size;
        int src = textSize.length() - 1;
        ByteBuffer first = bufs[0];
        for (int i=SIZE_DIGITS - 1; i>=0; i--) {
            first.put(i, (byte) textSize.charAt( src-- ));
        }
    }

    /**
     * Internal routine to convert a command containing data segments to an array of ByteBuffers
     * and add the header.
     * @param cmd StringBuffer containing command text, not including any data
     * @param data data segments comprising message payload
     * @return array of ByteBuffer for wire transmission
     */
    public static ByteBuffer[] internalToBuffers(StringBuffer cmd,
            ByteBuffer[] data) {
        ByteBuffer[] cmdBuf = internalToBuffers(cmd);
        ByteBuffer[] result = new ByteBuffer[data.length+1];
        result[0] = cmdBuf[0];
        System.arraycopy(data, 0, result, 1, data.length);

        // This runs again because the size written by the inner call covered only the command. The
        // total now includes the data buffers' remaining bytes.
        correctSize( result );  // Now do the refresh to get the final size.

        return result;
    }

    /**
     * Create a required-arguments set.
     * @param keys string, one character per required argument, no delimiters
     * @return Set of Strings, each containing one required-argument key
     */
    protected static Set<String> buildRequired(String keys) {
        Set<String> s = new HashSet<String>();
        for (int i=0; i<keys.length(); i++)
            s.add(keys.substring(i, i+1));
        // The set is shared by every instance, so it is made unmodifiable. getRequired hands out
        // copies.
        return Collections.unmodifiableSet(s);
    }
}
