/*
 * Stand-in for the vendor MQ JMS client's JmsConnectionFactory (not served by any registry):
 * a JMS ConnectionFactory that also holds the vendor's named properties. Only the members the
 * fabric calls.
 */
package com.ibm.msg.client.jms;

import java.util.Map;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

public interface JmsConnectionFactory extends ConnectionFactory {

	void setIntProperty(String name, int value) throws JMSException;

	int getIntProperty(String name) throws JMSException;

	boolean containsKey(String name);

	void setBatchProperties(Map<?, ?> properties) throws JMSException;
}
