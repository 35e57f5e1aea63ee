/*
 * Package-internal extension of SendableConduit that exposes its underlying send queue.
 */
package com.obbenor.perimeter.api.conduit;

import EDU.oswego.cs.dl.util.concurrent.Puttable;

import com.obbenor.perimeter.api.SendableConduit;

interface InternalSendableConduit extends SendableConduit {
    Puttable getSendQueue();

}
