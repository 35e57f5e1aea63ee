package com.ibm.b2b.messagefabric;

/**
 * An exception intended to be thrown from a ChannelFilter to notify the caller of an error when
 * interacting with the underlying channel.
 *
 */
public class ChannelFilterException extends Exception {

  private static final long serialVersionUID = 1L;

  private final Message<?> fabricMessage;

  /**
   * The message may be null; the constructors without a message argument always store null.
   */
  public ChannelFilterException(String message, Message<?> fabricMessage) {
    super(message);
    this.fabricMessage = fabricMessage;
  }

  public ChannelFilterException(Throwable cause, Message<?> fabricMessage) {
    super(cause);
    this.fabricMessage = fabricMessage;
  }

  public ChannelFilterException(String message, Throwable cause, Message<?> fabricMessage) {
    super(message, cause);
    this.fabricMessage = fabricMessage;
  }

  public ChannelFilterException(String message) {
    super(message);
    this.fabricMessage = null;
  }

  public ChannelFilterException(String message, Throwable cause) {
    super(message, cause);
    this.fabricMessage = null;
  }

  public ChannelFilterException(Throwable cause) {
    super(cause);
    this.fabricMessage = null;
  }

  public Message<?> getFabricMessage() {
    return this.fabricMessage;
  }

}
