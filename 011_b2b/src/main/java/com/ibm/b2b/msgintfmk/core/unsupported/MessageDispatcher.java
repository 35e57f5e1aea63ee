package com.ibm.b2b.msgintfmk.core.unsupported;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageHandler;
import com.ibm.b2b.messagefabric.exception.DispatchException;

import java.util.List;

/**
 * message dispatcher, used for dispatch message to multiple subscribers.
 * 
 */
public interface MessageDispatcher
{
	/**
	 * get id
	 * 
	 * @return
	 */
	public String getId();

	/**
	 * add performer
	 * 
	 * @param performer
	 * @return true - add performer successfully
	 */
	public boolean addPerformer(MessageHandler performer);

	/**
	 * remove performer
	 * 
	 * @param performer
	 * @return true - remove performer successfully
	 */
	public boolean removePerformer(MessageHandler performer);

	/**
	 * get all performers
	 * 
	 * @return
	 */
	public List<MessageHandler> getPerformers();

	/**
	 * dispatch message to all performers
	 * 
	 * @param message
	 */
	public void dispatch(Message<?> message) throws DispatchException;

	/**
	 * get number of performers
	 * 
	 * @return
	 */
	public int getNumberOfPerformers();

}
