/*
 * Stand-in for the channel framework's HTTP SPI, which no registry serves: a thin layer over the
 * JDK's com.sun.net.httpserver (see cfw.transport.HTTPChainTransport). Called members only.
 */
package com.ibm.b2b.wsspi.channelfw;

import com.ibm.b2b.wsspi.bytebuffer.WsByteBufferPoolManager;

public final class ChannelFrameworkFactory {

    private static final WsByteBufferPoolManager BUFFER_MANAGER = new WsByteBufferPoolManager();

    private ChannelFrameworkFactory() {
    }

    public static WsByteBufferPoolManager getBufferManager() {
        return BUFFER_MANAGER;
    }
}
