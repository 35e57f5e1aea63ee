package com.ibm.b2b.messagefabric.exception;

/**
 * A generic ChannelException
 */
public class ChannelException extends Exception{
	/**
	 * Fixed serial id so serialized instances stay compatible while the field layout stays the
	 * same.
	 */
	private static final long serialVersionUID = 6692475710526454157L;
	
	/**
	 * The channel id for this exception
	 */
	private String channelId;
	
	/**
	 * Create an exception with a given description.
	 * @param description description of the exception.
	 */
	public ChannelException(final String description) {
		super(description);
	}
	
	/**
	 * Create an exception with a given channelId and description
	 * @param channelId Id for the channel for this exception
	 * @param description description of the exception.
	 */
	public ChannelException(final String channelId, 
			                final String description) {
		super(description);
		// The channel id is optional; the description-only constructor leaves it null, so callers
		// of getChannelId must handle null.
		this.channelId = channelId;
	}
	
	/**
	 * Create an exception with a given channelId, description and cause
	 * @param channelId Id for the channel for this exception
	 * @param description description of the exception.
	 * @param cause the Throwable to wrap in this exception  
	 */
	public ChannelException(final String channelId, 
			                final String description,
	                        final Throwable cause) {
		super(description, cause);
		this.channelId = channelId;
	}

	/**
	 * Create an exception with a given channelId and cause
	 * @param channelId Id for the channel for this exception 
	 * @param cause the Throwable to wrap in this exception  
	 */
	public ChannelException(final String channelId,
			                final Throwable cause) {
		// Passing only the cause makes the exception message the cause's toString, or null when
		// the cause is null.
		super(cause);
		this.channelId = channelId;
	}
	
	/**
	 * Get the channelId for this exception.  Note there may not be
	 * a channel id in all cases, this will return null if no channel id has been set.
	 * @return channel id for this exception
	 */
	public String getChannelId() {
		return this.channelId;
	}
}
