package com.obbenor.perimeter.api.nio;

/**
 * An interface for channels that integrate with the
 * PsSelectorProvider selector capabilities.
 * 
 * PsSelector calls through to the PsSelectableChannel interface
 * methods to learn about the what events this channel supports. They also 
 * hook up observer implementations to process notifications and events from 
 * the channel.
 */
public interface PsSelectableChannel {

	/**
	 * Returns the set of legal operations for this channel.
	 * 
	 * @return - a bitmask matching SelectionKey interests operations
	 */
	public int stateValidOps();

	/**
	 * returns the ready operations for the current native state.
	 * 
	 * @return - a bitmask matching SelectionKey ready operations.
	 */
	public int getLiveReady();

	/**
	 * An event for the close of the socket.
	 */
	public void signalDisconnect();

	/**
	 * Add an observer for the channel.
	 * 
	 * @param o - An observer to add for this channel.
	 */
    public void addObserver(ChannelObserver o);

	/**
	 * Remove an observer.
	 * 
	 * @param o - An observer to remove.
	 */
    public void removeObserver(ChannelObserver o);

}
