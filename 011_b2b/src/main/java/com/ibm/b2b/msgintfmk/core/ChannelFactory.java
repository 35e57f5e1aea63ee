/*
 * Declares one abstraction with three no-argument methods, each returning a push input, pull input
 * or output channel.
 */
package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.PullInputChannel;
import com.ibm.b2b.messagefabric.PushInputChannel;

public interface ChannelFactory
{
    PushInputChannel createPushInputChannel();
    
    PullInputChannel createPullInputChannel();
    
    OutputChannel createOutputChannel();
}
