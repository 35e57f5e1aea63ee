package com.obbenor.woodstock.services.oftp.comm.ip.driver;

import com.obbenor.perimeter.api.ClosedConduitException;
import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.TransferAgent;
import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.comm.ip.IPErrorReason;
import com.obbenor.woodstock.services.oftp.comm.ip.IPMessages;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_DataPickUp;
import com.obbenor.woodstock.services.oftp.protocolEngine.TransferException;
import com.obbenor.woodstock.services.oftp.rtm.Session;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;

/**
 * The connection of one session: OFTP commands go over it in stream transmission buffers (a
 * 4-byte header, version 1 in the high half of the first byte and the length of the whole buffer
 * in the other three, then one command). Received commands are kept until the engine picks them
 * up (EventIP_DataPickUp); the end of the connection is reported to the connector once, as a
 * disconnect indication, or only as a resource release when this side closed it.
 */
public class PerimeterChannel implements TransferAgent {

    private static final int STB_HEADER_LENGTH = 4;
    private static final int STB_VERSION = 0x10;

    private final PerimeterConnector fConnector;
    private final DataConduit fConduit;
    private final Session fSession;
    private final IAudit fAuditLogger;
    private final ByteArrayOutputStream fReceived = new ByteArrayOutputStream();
    private final LinkedList<byte[]> fCommands = new LinkedList<byte[]>();
    private boolean fClosedHere;
    private boolean fEnded;

    public PerimeterChannel(PerimeterConnector connector, DataConduit conduit, Session session) {
        fConnector = connector;
        fConduit = conduit;
        fSession = session;
        fAuditLogger = connector.getAuditLogger();
        conduit.setAgent(this);
    }

    public void wantToReceive(boolean want) {
        fConduit.wantToReceive(want);
    }

    /** Sends one command in a stream transmission buffer. */
    public void send(byte[] command) throws IPConnectException {
        final int length = STB_HEADER_LENGTH + command.length;
        final byte[] stb = new byte[length];
        stb[0] = (byte) STB_VERSION;
        stb[1] = (byte) (length >> 16);
        stb[2] = (byte) (length >> 8);
        stb[3] = (byte) length;
        System.arraycopy(command, 0, stb, STB_HEADER_LENGTH, command.length);
        try {
            fConduit.send(ByteBuffer.wrap(stb));
        } catch (ClosedConduitException e) {
            throw new IPConnectException(IPMessages.IPChannel_SendFailed, new Object[] { fSession.getName(), e.getMessage() });
        }
    }

    /** The next command received and not yet picked up, or null. */
    public synchronized byte[] getNextCommand() {
        return fCommands.poll();
    }

    /** Closes the connection with the perimeter close code of that number (e.g. 5, fully closed). */
    public void close(int code) {
        synchronized (this) {
            fClosedHere = true;
        }
        fConduit.close(CloseCode.valueOf(code));
    }

    /**
     * Takes what has arrived, keeps each whole command and tells the engine that commands are
     * waiting. A buffer that does not start with a version 1 header ends the connection.
     */
    public synchronized void canReceive() {
        int before = fCommands.size();
        try {
            ByteBuffer buffer;
            while ((buffer = fConduit.poll(0L)) != null) {
                final byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                buffer.release();
                fReceived.write(bytes, 0, bytes.length);
            }
        } catch (ClosedConduitException e) {
            fAuditLogger.log(fSession.getGroupID(), 64, IPMessages.IPChannel_ReceiveFailed, new Object[] { fSession.getName(), e.getMessage() });
        }
        final byte[] received = fReceived.toByteArray();
        int start = 0;
        while (received.length - start >= STB_HEADER_LENGTH) {
            final int length = ((received[start + 1] & 0xFF) << 16) | ((received[start + 2] & 0xFF) << 8) | (received[start + 3] & 0xFF);
            if ((received[start] & 0xF0) != STB_VERSION || length <= STB_HEADER_LENGTH) {
                fAuditLogger.log(fSession.getGroupID(), 2, IPMessages.IPChannel_WrongBuffer, new Object[] { fSession.getName() });
                fReceived.reset();
                fConduit.close(CloseCode.FRAMING_ERROR);
                return;
            }
            if (received.length - start < length) {
                break;
            }
            final byte[] command = new byte[length - STB_HEADER_LENGTH];
            System.arraycopy(received, start + STB_HEADER_LENGTH, command, 0, command.length);
            fCommands.add(command);
            start += length;
        }
        fReceived.reset();
        fReceived.write(received, start, received.length - start);
        if (fCommands.size() > before) {
            try {
                fConnector.transformEvent(fSession, new EventIP_DataPickUp());
            } catch (TransferException e) {
                fAuditLogger.log(fSession.getGroupID(), 2, e);
                close(310);
            }
        }
    }

    public void canSend() {
    }

    /** The connection has ended; reported once. */
    public synchronized void closed(CloseCode why) {
        if (fEnded) {
            return;
        }
        fEnded = true;
        fAuditLogger.log(fSession.getGroupID(), 64, IPMessages.IPChannel_Closed, new Object[] { fSession.getName(), why.getDescription() });
        if (fClosedHere) {
            fConnector.handleReleaseResource(fSession, new IPErrorReason(why));
        } else {
            fConduit.close(CloseCode.FULL_CLOSE);
            fConnector.handleDisconectIND(fSession, new IPErrorReason(why));
        }
    }
}
