/*
 * Package-internal extension of ReceivableConduit that exposes its receive queue, close
 * scheduling, stream mode switching and close reason.
 */
package com.obbenor.perimeter.api.conduit;

import EDU.oswego.cs.dl.util.concurrent.Takable;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.ReceivableConduit;

interface InternalReceivableConduit extends ReceivableConduit {
    Takable getReceiveQueue();

    void scheduleClose();

    void setStreamMode(boolean streamMode);
    
    CloseCode getReasonCode();
}
