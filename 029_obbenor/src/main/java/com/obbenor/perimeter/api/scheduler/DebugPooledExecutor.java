package com.obbenor.perimeter.api.scheduler;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

/**
 * DebugPooledExecutor
 * 
 * The PooledExecutor that a PooledScheduler runs its tasks on, fed by the given channel.
 */
public class DebugPooledExecutor extends PooledExecutor {

    public DebugPooledExecutor(Channel channel, int maxPoolSize) {
        super(channel, maxPoolSize);
    }
}
