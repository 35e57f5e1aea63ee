package com.obbenor.perimeter.api.nio;

/**
 * An interface for implementations who wish to observe changes to 
 * PsSelectorProvider default channels.
 * 
 * Call addObserver and removeObserver on the channel to implement
 * this functionality.
 */
public interface ChannelObserver {

	/**
	 * A callback interface that will be called by a channel when there is
	 * a state change that enables readiness on the underlying channel.
	 * 
	 * @param chan - The transport where the readiness change occurred.
	 * @param interested - a bitmask indicating what became ready.
	 */
	public void channelReadyChange(PsSelectableChannel chan, int interested);

	/**
	 * A callback interface that will be called by a channel when it 
	 * closes.
	 *
	 * @param chan - The transport that is closing.
	 */
	public void channelClosed(PsSelectableChannel chan);

}
