package com.obbenor.perimeter.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Class used to return information about a Conduit Closing.
 *
 * This class provides an Enumeration-type class that enumerates the possible
 * causes for conduits to be closed. Some indicate errors and others are
 * normal closes.
 */
public final class CloseCode
{
    private int index;
    private String name;
    private String description;
    private boolean closeInbound = false;
    private boolean closeOutbound = false;
    private boolean flushBuffers = false;
    private boolean finalClose = false;
    private boolean error = false;

    /**
     * Both maps fill as a side effect of construction. They must be declared above every constant:
     * otherwise they would still be null when the static initialisers below run.
     */
    private static final Map<Integer, CloseCode> indexMap =
        new HashMap<>();

    private static final Map<String, CloseCode> nameMap =
        new HashMap<>();

    /**
     * Shorthand for codes that close both sides, flush buffers and are final.
     */
    private CloseCode(int index, String name, String description,
        boolean error)
    {
        this(index, true, true, true, true, name, description, error);
    }

    private CloseCode(int index, boolean closeInbound, boolean closeOutbound,
                      boolean flushBuffers, boolean finalClose,
                      String name, String description, boolean error)
    {
        this.index = index;
        this.name = name;
        this.description = description;
        this.closeInbound = closeInbound;
        this.closeOutbound = closeOutbound;
        this.flushBuffers = flushBuffers;
        this.finalClose = finalClose;
        this.error = error;

        // A later code with the same index or name replaces the earlier one in its map.
        // PARSER_ERROR and INVALID_WELCOME_MSG both use 722, so valueOf(722) returns
        // INVALID_WELCOME_MSG.
        indexMap.put(index, this);
        nameMap.put(name, this);
    }

    public String toString()
    {
        return "CloseCode." + name;
    }

    public String getDescription()
    {
        return description;
    }

    public int getIndex()
    {
        return index;
    }
    /**
     * Get the CloseCode name.
     *
     * @return A String with the name of this code.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Return a CloseCode Object from specified index.
     *
     * @param index A int index representing a CloseCode.
     * @return A CloseCode for the specified index.
     * @exception IllegalArgumentException If no CloseCode matches the
     *             indicated index.
     */
    public static CloseCode valueOf(int index)
    {
        CloseCode result = indexMap.get(index);
        if (result == null)
            throw new IllegalArgumentException(
                "Unknown instance of CloseCode requested [" + index + "].");
        return result;
    }

    /**
     * Return a CloseCode Object from specified name.
     *
     * @param name A String name representing a CloseCode.
     * @return A CloseCode for the specified name.
     * @exception IllegalArgumentException If no CloseCode matches the
     *             indicated name.
     */
    public static CloseCode valueOf(String name)
    {
        CloseCode result = nameMap.get(name);
        if (result == null)
            throw new IllegalArgumentException(
                "Unknown instance of CloseCode requested [" + name + "].");
        return result;
    }

    /**
     * Return a CloseCode Object from specified description.
     *
     * @param desc A String description of the CloseCode.
     * @return A CloseCode for the specified description.
     * @exception IllegalArgumentException If no CloseCode matches the
     *             indicated description.
     */
    public static CloseCode fromDescription(String desc)
    {
        // Linear search over the registered codes. Two codes with the same description return
        // whichever the HashMap yields first, and a null desc never matches.
        for (CloseCode result : nameMap.values())
        {
            if (result.description.equals(desc))
                return result;
        }

        throw new IllegalArgumentException(
            "Unknown instance of CloseCode requested [" + desc + "].");
    }

    /**
     * Is the outbound side of the Conduit closed by this code.
     * @return true if the outbound side has been closed.
     */
    public boolean isReceivingOutboundClosed()
    {
        return closeOutbound;
    }

    /**
     * Is the inbound side of the Conduit closed by this code.
     * @return true if the inbound side has been closed.
     */
    public boolean isReceivingInboundClosed()
    {
        return closeInbound;
    }

    /**
     * Should the Conduit flush buffers this CloseCode indicates closing.
     * @return true if buffers should be flushed.
     */
    public boolean isFlushBuffers()
    {
        return flushBuffers;
    }

    /**
     * Is this CloseCode a final close.
     * @return true if this code indicates a final close.
     */
    public boolean isFinal()
    {
        return finalClose;
    }

    /**
     * Is this code indicating an error close.
     * @return true if this indicates a special error.
     */
    public boolean isError()
    {
        return error;
    }

    /**
     * Will this code be combined with the specified code.
     *
     * @param theOther CloseCode to combine with.
     * @return true if these two codes will be combined, false otherwise.
     */
    public boolean needsCombine(CloseCode theOther)
    {
        // A final code absorbs everything, so it never needs combining. Otherwise combining is
        // needed when the other code is final, or when it closes a side this code leaves open.
        if (finalClose)
            return false;
        else if (theOther.finalClose)
            return true;
        else if (!closeOutbound && closeOutbound != theOther.closeOutbound)
            return true;
        else if (!closeInbound && closeInbound != theOther.closeInbound)
            return true;
        return false;
    }

    /**
     * Return a combined CloseCode.
     *
     * @param theOther CloseCode to combine with.
     * @return CloseCode Object that represents the combined real reason.
     */
    public CloseCode combine(CloseCode theOther)
    {
        // Precedence: identity, then finality, then NOT_CLOSING as the neutral element. If both
        // codes are final, the receiver wins.
        if (this == theOther)
            return this;
        else if (this.finalClose || theOther == NOT_CLOSING)
            return this;
        else if (theOther.finalClose || this == NOT_CLOSING)
            return theOther;
        else
        {
            // if one of us isn't closing one side and this other one is
            // closing it, then it's a normal close.
            if (( this.closeOutbound && !this.closeInbound
                  && theOther.closeInbound) ||
                (this.closeInbound && !this.closeOutbound
                 && theOther.closeOutbound))
            {
                // Each code closed a different half, so together both sides are closed. For
                // example, EOF combined with SHUTDOWN_INPUT gives NORMAL_CLOSE.
                return NORMAL_CLOSE;
            }

            // otherwise, they're roughly the same so we can report either
            return this;
        }
    }

    /**
     * Return a CloseCode that represents the facing side.
     *
     * @return CloseCode that is the same for local side, different for remote.
     */
    public CloseCode switchPerspective()
    {
        // The two half-close pairs mirror each other between the ends of a conduit; EOF on one
        // side is OUTPUT_IS_SHUTDOWN on the other. All other codes look the same from both ends.
        if (this == CloseCode.EOF)
            return CloseCode.OUTPUT_IS_SHUTDOWN;
        else if (this == CloseCode.OUTPUT_IS_SHUTDOWN)
            return CloseCode.EOF;
        else if (this == CloseCode.SHUTDOWN_INPUT)
            return CloseCode.INPUT_IS_SHUTDOWN;
        else if (this == CloseCode.INPUT_IS_SHUTDOWN)
            return CloseCode.SHUTDOWN_INPUT;
        else
            return this;
    }

    /**
     * This code indicates that the Conduit is still open and normal operation
     * is in progress.
     */
    public static final CloseCode NOT_CLOSING =
        new CloseCode(0, false, false, false, false,
                      "NOT_CLOSING", "Not closing.", false);
    /**
     * This code indicates that the Conduit has reached end of file.
     */
    public static final CloseCode EOF =
        new CloseCode(1, true, false, false, false,
                      "EOF", "End of File", false);

    /**
     * This code indicates that the output has already been shut down.
     */
    private static final CloseCode OUTPUT_IS_SHUTDOWN =
        new CloseCode(2, false, true, false, false,
                      "OUTPUT_IS_SHUTDOWN", "Output already shutdown", false);

    /**
     * This code indicates a message framing error.
     */
    public static final CloseCode FRAMING_ERROR =
        new CloseCode(200, "FRAMING_ERROR", "Message Framing Error", true);

    /**
     * This code indicates that the input is being shut down and the buffers
     * should be flushed.
     */
    public static final CloseCode SHUTDOWN_INPUT =
        new CloseCode(3, false, true, true, false,
                      "SHUTDOWN_INPUT", "Shutdown Input", false);

    /**
     * This code indicates that the input has already been shut down.
     */
    private static final CloseCode INPUT_IS_SHUTDOWN =
        new CloseCode(4, true, false, true, false,
                      "INPUT_IS_SHUTDOWN", "Input already shutdown", false);

    /**
     * This code indicates that the Conduit is being fully shutdown and any
     * data still in the buffers should be flushed.
     */
    public static final CloseCode FULL_CLOSE =
        new CloseCode(5, "FULL_CLOSE", "Connection fully closed", false);

    /**
     * This code indicates that the Conduit is closed normally on both sides
     * without flushing buffers.
     */
    public static final CloseCode NORMAL_CLOSE =
        new CloseCode(6, true, true, false, false,
                      "NORMAL_CLOSE", "Connection normal closed", false);

    /**
     * This code indicates that the connection was reset.
     */
    public static final CloseCode CONNECTION_RESET =
        new CloseCode(700, "CONNECTION_RESET", "Connection Reset", true);

    public static final CloseCode CONNECTION_CLOSED =
        new CloseCode(701, "CONNECTION_CLOSED", "Connection Closed", true);

    public static final CloseCode CONNECTION_FAILURE =
        new CloseCode(702, "CONNECTION_FAILURE", "Connection Failure", true);

    public static final CloseCode CONNECTION_TIMEOUT =
        new CloseCode(703, "CONNECTION_TIMEOUT", "Connection Timeout", true);

    public static final CloseCode PING_TIMEOUT =
        new CloseCode(704, "PING_TIMEOUT", "Ping Timeout", true);

    public static final CloseCode RELAY_CLOSED =
        new CloseCode(705, "RELAY_CLOSED", "Relay Closed", true);

    public static final CloseCode DATACLIENT_SHUTDOWN =
        new CloseCode(706, "DATACLIENT_SHUTDOWN", "Dataclient Shutdown", true);

    public static final CloseCode RELAY_CONNECT_FAILURE =
        new CloseCode(707, "RELAY_CONNECT_FAILURE", "Relay Connect Failure", true);

    public static final CloseCode SERVER_CONNECT_FAILURE =
        new CloseCode(708, "SERVER_CONNECT_FAILURE", "Server Connect Failure", true);

    public static final CloseCode GET_HOSTINFO_FAILED =
        new CloseCode(709, "GET_HOSTINFO_FAILED", "Get Hostinfo Failed", true);

    public static final CloseCode ALLOCATION_FAILURE =
        new CloseCode(710, "ALLOCATION_FAILURE", "Allocation Failure", true);

    public static final CloseCode SEND_FAILURE =
        new CloseCode(711, "SEND_FAILURE", "Send Failure", true);

    public static final CloseCode WRITE_FAILURE =
        new CloseCode(712, "WRITE_FAILURE", "Write Failure", true);

    public static final CloseCode SSLWRITE_FAILURE =
        new CloseCode(713, "SSLWRITE_FAILURE", "SSLWrite Failure", true);

    public static final CloseCode SSLSEND_FAILURE =
        new CloseCode(714, "SSLSEND_FAILURE", "SSLSend Failure", true);

    public static final CloseCode READ_FAILURE =
        new CloseCode(715, "READ_FAILURE", "Read Failure", true);

    public static final CloseCode READ_BUFFER_FAILURE =
        new CloseCode(716, "READ_BUFFER_FAILURE", "Read Buffer Failure", true);

    public static final CloseCode SSL_READ_EXCEPTION =
        new CloseCode(717, "SSL_READ_EXCEPTION", "SSL Read Exception", true);

    public static final CloseCode BUFFER_ALLOCATION_FAILURE =
        new CloseCode(720, "BUFFER_ALLOCATION_FAILURE", "Buffer Allocation Failure", true);

    public static final CloseCode MEMORY_ALLOCATION_FAILURE =
        new CloseCode(721, "MEMORY_ALLOCATION_FAILURE", "Memory Allocation Failure", true);

    public static final CloseCode PARSER_ERROR =
        new CloseCode(722, "PARSER_ERROR", "Parser Error", true);

    /**
     * Shares index 722 with PARSER_ERROR.
     */
    public static final CloseCode INVALID_WELCOME_MSG =
        new CloseCode(722, "INVALID_WELCOME_MSG", "Invalid Welcome Message", true);

    /**
     * This code indicates that the destination host name is unknown.
     */
    public static final CloseCode UNKNOWN_HOST =
        new CloseCode(8, "UNKNOWN_HOST", "Unknown host", true);

    /**
     * This code indicates that an SSL Handshake failed to complete.
     */
    public static final CloseCode HANDSHAKE_FAILURE =
        new CloseCode(9, "HANDSHAKE_FAILURE", "SSL Handshake Failure", true);

    /**
     * This code indicates that the port was unbound normally.
     */
    public static final CloseCode NORMAL_UNBIND =
        new CloseCode(10, "NORMAL_UNBIND", "Port unbound normally", false);

    /**
     * This code indicates that the port is already bound.
     */
    public static final CloseCode ALREADY_BOUND =
        new CloseCode(11, "ALREADY_BOUND", "Port is already bound", true);

    /**
     * This code indicates that a connection failed.
     */
    public static final CloseCode CONNECTION_REFUSED =
        new CloseCode(100, "CONNECTION_REFUSED", "Connection failed", true);

    /**
     * This code indicates that an IOException was encountered.
     */
    public static final CloseCode IO_EXCEPTION =
        new CloseCode(110, "IO_EXCEPTION", "IOException Encountered", true);

    public static final CloseCode PORT_IN_USE =
        new CloseCode(120, "PORT_IN_USE", "Port is already in use by another adaptor", true);

    public static final CloseCode NO_AVAILABLE_PORT =
        new CloseCode(121, "NO_AVAILABLE_PORT", "No available port found in port range", true);

    /**
     * This code indicates that a connection to the specified host could not
     * be completed.
     */
    public static final CloseCode COULD_NOT_CONNECT =
        new CloseCode(130, "COULD_NOT_CONNECT", "Could not complete connection to specified host", true);

    public static final CloseCode PS_DISCONNECT =
        new CloseCode(300, "PS_DISCONNECT", "Lost connection to Perimeter Server", true);

    public static final CloseCode OUT_OF_RESOURCES =
        new CloseCode(310, "OUT_OF_RESOURCES", "System is out of resources", true);

    public static final CloseCode CIRCUIT_ALREADY_IN_USE =
        new CloseCode(311, "CIRCUIT_ALREADY_IN_USE", "Circuit is already in use", true);

    public static final CloseCode CIRCUIT_FACTORY_CLOSED =
        new CloseCode(312, "CIRCUIT_FACTORY_CLOSED", "Circuit Factory has been closed", true);

}
