/*
 * Holds a WLCM handshake message. loadArgument fills its four fields from parsed key/value pairs,
 * and toBuffers writes them back in S, M, D, V order. validate then decides whether the peer's
 * values allow a session to begin. The fields are plain mutable state, so a message can be filled
 * by the constructor, by the setters or by parsing.
 */
package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.util.HashSet;
import java.util.Set;

public class WelcomeMessage extends Message {
    /**
     * Required keys are built from the letters S, M and V; D is left out, so details stays
     * optional.
     */
    private static Set requiredArgs = buildRequired("SMV");

    @Override
    public Set getRequired() {
        // Returns a copy, so a caller can change the set without altering the shared static one.
        return new HashSet(requiredArgs);
    }

    public WelcomeMessage() {
    }

    public WelcomeMessage(int version, int minSupported) {
        this.version = version;
        this.minSupported = minSupported;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer("WelcomeMessage[");
        result.append("minSupported:").append(minSupported).append(' ');
        result.append("magicNumber:").append(magicNumber).append(' ');
        // Empty details are skipped here, matching what toBuffers sends.
        if(!"".equals(details))
            result.append("details:").append(details).append(' ');
        result.append("version:").append(version).append(' ');
        // Drops the trailing space after the last field before closing the bracket.
        result.setLength(result.length()-1);
        result.append(']');
        return result.toString();
    }

    @Override
    public boolean equals(Object oth) {
        if(!(oth instanceof WelcomeMessage)) return false;
        WelcomeMessage other = (WelcomeMessage)oth;
        if(!(minSupported == other.minSupported)) return false;
        if(!(magicNumber == other.magicNumber)) return false;
        // details can be null through setDetails, so it is compared null-safely.
        if(details == null) { if(other.details != null) return false; }
        else if(!details.equals(other.details)) return false;
        if(!(version == other.version)) return false;
        return true;
    }

    private int minSupported;

    public void setMinSupported(int val) {
        minSupported = val;
    }

    public int getMinSupported() {
        return minSupported;
    }

    private int magicNumber;

    public void setMagicNumber(int val) {
        magicNumber = val;
    }

    public int getMagicNumber() {
        return magicNumber;
    }

    /**
     * Defaults to empty, which toString and toBuffers treat as absent.
     */
    private String details = "";

    public void setDetails(String val) {
        details = val;
    }

    public String getDetails() {
        return details;
    }

    private int version;

    public void setVersion(int val) {
        version = val;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public void loadArgument(String key, String value) throws InvalidMessageException {
        // Only the key's first character selects the field, so any key starting with D, M, S or V
        // is accepted.
        char kchar = key.charAt(0);
        switch(kchar) {
        case 'D':
            setDetails(value);
            break;
        case 'M':
            setMagicNumber(parseInt(value));
            break;
        case 'S':
            setMinSupported(parseInt(value));
            break;
        case 'V':
            setVersion(parseInt(value));
            break;
        default:
            throw new InvalidMessageException("Unrecognized argument key ["+ key + "]");
        }
    }

    @Override
    public ByteBuffer[] toBuffers() {
        StringBuffer cmd = new StringBuffer("WLCM");
        encodeArgument(cmd, 'S', minSupported);
        encodeArgument(cmd, 'M', magicNumber);
        // Details are sent only when non-empty; a receiver that gets no D keeps its empty default.
        if(!"".equals(details))
            encodeArgument(cmd, 'D', details);
        encodeArgument(cmd, 'V', version);
        return internalToBuffers(cmd);
    }

    /**
     * Returns true if this welcome message meets all our requirements for
     * beginning a session.
     */
    public boolean validate() {
        if(magicNumber != 12890723) {
            LOG.error("Welcome message magic number incorrect: " + magicNumber);
            return false;
        }
        // Together with the next check, this requires the peer's range, from minSupported up to
        // version, to include 5. Version 7 with minSupported 4 passes, version 4 fails here, and
        // minSupported 6 fails below.
        if(version < 5) {
            LOG.error("The other relay uses a protocol version below what we can support: " + version);
            return false;
        }
        if(minSupported > 5) {
            LOG.error("The other relay demands a protocol version above what we can support: " + minSupported);
            return false;
        }
        return true;
    }
}
