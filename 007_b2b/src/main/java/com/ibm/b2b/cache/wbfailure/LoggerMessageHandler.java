package com.ibm.b2b.cache.wbfailure;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.wbfailure.ExtremeScaleWritebehindFailureEvent;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.MessageHandler;
import com.ibm.b2b.messagefabric.exception.MessageHandlingException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The LoggerMessageHandler is the message handler used to be notified of write behind failure to the log file.
 */
public class LoggerMessageHandler implements MessageHandler {

	/**
	 * Message keys passed to this logger are resolved through the named resource bundle.
	 */
	private static final Logger LOG = Logger.getLogger(LoggerMessageHandler.class.getName(),
			"com.ibm.b2b.meg.base.resources.BaseMessages");

	/** The id. */
	private final String id;

	/** The error handler. */
	private final MessageErrorHandler errorHandler;

	/**
	 * Instantiates a new logger message handler.
	 * 
	 * @param id
	 *            the id
	 * @param errorHandler
	 *            the error handler
	 */
	public LoggerMessageHandler(String id, MessageErrorHandler errorHandler) {
		// Guard avoids formatting cost when FINE logging is off.
		if (LOG.isLoggable(Level.FINE)) {
			LOG.fine("LoggerMessageHandler constructor");
		}
		if (id == null) {
			throw new IllegalArgumentException("The id cannot be null");
		}
		this.id = id;
		if (errorHandler == null) {
			throw new IllegalArgumentException("The errorHandler cannot be null");
		}
		this.errorHandler = errorHandler;
	}

	/**
	 * On message.
	 * 
	 * @param message
	 *            the message
	 * 
	 * @throws MessageHandlingException
	 *             the message handling exception
	 * @see com.ibm.b2b.messagefabric.MessageHandler#onMessage(com.ibm.b2b.messagefabric.Message)
	 */
	@Override
	public void onMessage(Message<?> message) throws MessageHandlingException {

		if (LOG.isLoggable(Level.FINE)) {
			LOG.fine("LoggerMessageHandler onMessage");
		}
		// The body must be a write-behind failure event; any other type fails with
		// ClassCastException.
		ExtremeScaleWritebehindFailureEvent writeBehindFailureEvent = (ExtremeScaleWritebehindFailureEvent) message
				.getBody();

		// Arguments are grid, map, exception text and key, in the order the bundle message
		// expects.
		if (LOG.isLoggable(Level.WARNING)) {
			LOG.log(
					Level.WARNING,
					"B2BI.ComponentUtils.WBFailure",
					new Object[] { writeBehindFailureEvent.getGridName(), writeBehindFailureEvent.getMapName(),
							writeBehindFailureEvent.getExceptionString(), writeBehindFailureEvent.getKey() });
		}
	}

	/**
	 * Gets the message error handler.
	 * 
	 * @return the message error handler
	 */
	@Override
	public MessageErrorHandler getMessageErrorHandler() {
		// Always non-null, as the constructor rejects null.
		return errorHandler;
	}

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	@Override
	public String getId() {
		return id;
	}

}
