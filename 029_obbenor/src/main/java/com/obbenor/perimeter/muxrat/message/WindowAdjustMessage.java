/*
 * Carries a WADJ circuit message that holds a window adjustment and the destination circuit id
 * inherited from CircuitMessage. loadArgument fills these two values from the W and > keys, and
 * toBuffers writes them back in W then > order. equals and toString compare and show the same two
 * values.
 */
package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.util.HashSet;
import java.util.Set;

// WADJ
public class WindowAdjustMessage extends CircuitMessage {
    /**
     * Both the W and > keys are required, and they are the only two keys loadArgument accepts.
     */
    private static Set<String> requiredArguments = buildRequired("W>");

    public WindowAdjustMessage() {
    }

    @Override
    public Set<String> getRequired() {
        return new HashSet<>(requiredArguments);
    }

    public WindowAdjustMessage(int adjustment) {
        this.adjustment = adjustment;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer("WindowAdjustMessage[");
        result.append("adjustment:").append(adjustment).append(' ');
        result.append("destCircuitId:").append(destCircuitId).append(' ');
        result.setLength(result.length()-1);
        result.append(']');
        return result.toString();
    }

    @Override
    public boolean equals(Object oth) {
        if(!(oth instanceof WindowAdjustMessage)) return false;
        WindowAdjustMessage other = (WindowAdjustMessage)oth;
        if(!(adjustment == other.adjustment)) return false;
        if(!(destCircuitId == other.destCircuitId)) return false;
        return true;
    }

    /**
     * Starts at -1, so a message made with the no-argument constructor and never loaded carries
     * -1.
     */
    private int adjustment = -1;

    public void setAdjustment(int val) {
        adjustment = val;
    }

    public int getAdjustment() {
        return adjustment;
    }

    @Override
    public void loadArgument(String key, String value) throws InvalidMessageException {
        // Dispatch uses only the key's first character; any other leading character is rejected
        // with InvalidMessageException.
        char keyCharacter = key.charAt(0);
        switch(keyCharacter) {
        case '>':
            setDestCircuitId(parseInt(value));
            break;
        case 'W':
            setAdjustment(parseInt(value));
            break;
        default:
            throw new InvalidMessageException("Unrecognized argument key ["+ key + "]");
        }
    }

    @Override
    public ByteBuffer[] toBuffers() {
        StringBuilder cmd = new StringBuilder("WADJ");
        // The adjustment is written before the destination circuit id, after the WADJ tag.
        encodeArgument(cmd, 'W', adjustment);
        encodeArgument(cmd, '>', destCircuitId);
        return internalToBuffers(cmd);
    }

}
