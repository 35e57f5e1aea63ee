/*
 * Handles channel, general and message-processing errors by logging them with message keys from a
 * resource bundle, and returns false from every handler. Unexpected closes are logged at warning
 * level with the endpoint id, and all other failures at severe level. Each path checks the level
 * first, so the argument array and the log call are skipped when that level is off.
 */
package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.UnexpectedCloseException;
import com.ibm.b2b.messagefabric.impl.LogUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultErrorHandler implements MessageErrorHandler {

  private static final String MESSAGE_PROCESSING_MSG =
      "B2BI.MessageFabric.Core.DefaultErrorHandler.MessageProcessingException";
  private static final String GENERAL_EXCEPTION_MSG =
      "B2BI.MessageFabric.Core.DefaultErrorHandler.GeneralException";
  private static final String CHANNEL_EXCEPTION_MSG =
      "B2BI.MessageFabric.Core.DefaultErrorHandler.ChannelException";
  private static final String UNEXPECTED_CLOSE_MSG =
      "B2BI.MessageFabric.Core.DefaultErrorHandler.UnexpectedCloseException";

  /**
   * The message keys above are looked up in this resource bundle to form the logged text.
   */
  private static Logger LOG = Logger.getLogger(DefaultErrorHandler.class.getName(),
      "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");

  public DefaultErrorHandler() {}

  @Override
  public boolean onChannelException(ChannelException channelException) {
    if (LOG.isLoggable(Level.SEVERE)) {
      LogUtil.log(LOG, Level.SEVERE, CHANNEL_EXCEPTION_MSG, new Object[] {channelException.getChannelId()}, channelException,
          this.getClass(), "onChannelException");
    }
    // Returns false after logging, as every handler in this class does.
    return false;
  }

  @Override
  public boolean onException(Throwable exception) {
    if (exception instanceof UnexpectedCloseException) {
      if (LOG.isLoggable(Level.WARNING)) {
        // The endpoint id fills the logged message's parameter, so getEndPoint must return
        // non-null here or this line throws.
        LogUtil.log(LOG, Level.WARNING, UNEXPECTED_CLOSE_MSG,
            new Object[] {((UnexpectedCloseException) exception).getEndPoint().getId()},
            exception, this.getClass(), "onException");
      }
    } else {
      if (LOG.isLoggable(Level.SEVERE)) {
        // Logged directly through the logger, without the message parameters or the class and
        // method name that the LogUtil calls pass.
        LOG.log(Level.SEVERE, GENERAL_EXCEPTION_MSG, exception);
      }
    }
    return false;
  }

  @Override
  public boolean onMessageProcessingError(Message<?> message, Exception exception) {
    if (LOG.isLoggable(Level.SEVERE)) {
      LogUtil.log(LOG, Level.SEVERE, MESSAGE_PROCESSING_MSG, new Object[] {message}, exception,
          this.getClass(), "onMessageProcessingError");
    }
    return false;
  }
}
