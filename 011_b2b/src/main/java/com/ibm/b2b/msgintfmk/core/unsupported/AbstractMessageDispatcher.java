package com.ibm.b2b.msgintfmk.core.unsupported;

import com.ibm.b2b.messagefabric.MessageHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the id and the performers of a {@link MessageDispatcher}; subclasses decide how a message
 * is dispatched to the performers.
 */
public abstract class AbstractMessageDispatcher implements MessageDispatcher {

	private final String id;

	protected final List<MessageHandler> performers = new CopyOnWriteArrayList<MessageHandler>();

	public AbstractMessageDispatcher(String id) {
		if (id == null) {
			throw new IllegalArgumentException("The id cannot be null");
		}
		this.id = id;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public boolean addPerformer(MessageHandler performer) {
		if (performer == null) {
			throw new IllegalArgumentException("The performer cannot be null");
		}
		return this.performers.add(performer);
	}

	@Override
	public boolean removePerformer(MessageHandler performer) {
		return this.performers.remove(performer);
	}

	@Override
	public List<MessageHandler> getPerformers() {
		return this.performers;
	}

	@Override
	public int getNumberOfPerformers() {
		return this.performers.size();
	}
}
