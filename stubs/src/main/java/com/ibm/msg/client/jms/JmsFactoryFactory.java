/*
 * Stand-in for the vendor MQ JMS client's JmsFactoryFactory (not served by any registry). The
 * connection factories it creates hand every connection on to an ActiveMQ broker: the queue
 * manager's XMSC_WMQ_HOST_NAME and XMSC_WMQ_PORT, or the first entry "host(port)" of
 * XMSC_WMQ_CONNECTION_NAME_LIST, become the broker URL tcp://host:port.
 */
package com.ibm.msg.client.jms;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.Connection;
import javax.jms.JMSException;

import org.apache.activemq.ActiveMQConnectionFactory;

public class JmsFactoryFactory {

	private final String provider;

	private JmsFactoryFactory(String provider) {
		this.provider = provider;
	}

	public static JmsFactoryFactory getInstance(String provider) throws JMSException {
		if (provider == null) {
			throw new JMSException("No JMS provider named");
		}
		return new JmsFactoryFactory(provider);
	}

	public JmsConnectionFactory createConnectionFactory() throws JMSException {
		return new ActiveMQHandOnConnectionFactory();
	}

	@Override
	public String toString() {
		return "JmsFactoryFactory[" + this.provider + "]";
	}

	private static class ActiveMQHandOnConnectionFactory implements JmsConnectionFactory {

		private final Map<String, Object> properties = new ConcurrentHashMap<String, Object>();

		@Override
		public void setIntProperty(String name, int value) {
			this.properties.put(name, value);
		}

		@Override
		public int getIntProperty(String name) throws JMSException {
			Object value = this.properties.get(name);
			if (value == null) {
				throw new JMSException("The property " + name + " is not set");
			}
			try {
				return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
			} catch (NumberFormatException e) {
				throw new JMSException("The property " + name + " is not an int: " + value);
			}
		}

		@Override
		public boolean containsKey(String name) {
			return this.properties.containsKey(name);
		}

		@Override
		public void setBatchProperties(Map<?, ?> batch) {
			for (Map.Entry<?, ?> entry : batch.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					this.properties.put(entry.getKey().toString(), entry.getValue());
				}
			}
		}

		@Override
		public Connection createConnection() throws JMSException {
			return activeMQ().createConnection();
		}

		@Override
		public Connection createConnection(String userName, String password) throws JMSException {
			return activeMQ().createConnection(userName, password);
		}

		private ActiveMQConnectionFactory activeMQ() {
			Object host = this.properties.getOrDefault("XMSC_WMQ_HOST_NAME", "localhost");
			Object port = this.properties.getOrDefault("XMSC_WMQ_PORT", 1414);
			Object nameList = this.properties.get("XMSC_WMQ_CONNECTION_NAME_LIST");
			if (nameList != null && nameList.toString().trim().length() > 0) {
				String first = nameList.toString().split(",")[0].trim();
				int open = first.indexOf('(');
				if (open > 0 && first.endsWith(")")) {
					host = first.substring(0, open);
					port = first.substring(open + 1, first.length() - 1);
				} else {
					host = first;
				}
			}
			return new ActiveMQConnectionFactory("tcp://" + host.toString().trim() + ":" + port.toString().trim());
		}
	}
}
