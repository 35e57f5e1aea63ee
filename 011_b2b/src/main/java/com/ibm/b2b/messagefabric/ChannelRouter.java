/*
 * Marks a channel router as a daemon process, adding no members.
 */
package com.ibm.b2b.messagefabric;

public interface ChannelRouter extends DaemonProcess {

}
