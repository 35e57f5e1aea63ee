package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.Channel;

/**
 * Called once a channel has been closed.
 */
public interface ChannelReleaseCallback
{
    /**
     * Called to release a channel after it has been closed.
     * @param channel  The channel being closed.
     */
    void releaseChannel(Channel channel);
}
