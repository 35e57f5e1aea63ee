package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.exception.MessageHandlingException;

/**
 *  Interface used by the Interactive responses to controll handling of 
 *  Response messages.
 */
public interface ReplyController {

  /**
   * 
   * @return Reply correlationId
   */
  String getCorelationId();
  
  /**
   * Called on response message receipt. 
   * @param m Response Message
   * @return Returns true if message is terminating the reply.
   * @throws MessageHandlingException
   */
  boolean onReceipt(Message<?> m)  throws MessageHandlingException;

}
