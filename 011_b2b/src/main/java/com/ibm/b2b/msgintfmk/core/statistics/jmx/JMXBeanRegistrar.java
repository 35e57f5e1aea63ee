package com.ibm.b2b.msgintfmk.core.statistics.jmx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

/**
 * Registers beans of one type on an MBean server and hands back the bean already registered by
 * this registrar under a name, so that each name has one bean.
 *
 * @param <T> the type of the beans
 */
public class JMXBeanRegistrar<T> {

	private static final Logger LOG = Logger.getLogger(JMXBeanRegistrar.class.getName());

	/**
	 * Creates the bean for a name that has none yet.
	 */
	public interface JMXBeanProvider<T> {
		T provide();
	}

	private final MBeanServer mbeanServer;

	private final Map<ObjectName, T> beans = new ConcurrentHashMap<ObjectName, T>();

	public JMXBeanRegistrar(MBeanServer mbeanServer) {
		if (mbeanServer == null) {
			throw new IllegalArgumentException("The mbeanServer cannot be null");
		}
		this.mbeanServer = mbeanServer;
	}

	/**
	 * Returns the bean registered by this registrar under the name, or registers the provider's
	 * bean. A name that another registrar holds keeps its bean; the new bean then works unregistered.
	 */
	public synchronized T retrieveOrRegister(ObjectName name, JMXBeanProvider<T> provider) throws MBeanRegistrationException {
		T bean = this.beans.get(name);
		if (bean == null) {
			bean = provider.provide();
			try {
				this.mbeanServer.registerMBean(bean, name);
				this.beans.put(name, bean);
			} catch (InstanceAlreadyExistsException e) {
				if (LOG.isLoggable(Level.FINE)) {
					LOG.log(Level.FINE, "The bean {0} is registered elsewhere", name);
				}
			} catch (NotCompliantMBeanException e) {
				throw new MBeanRegistrationException(e, "The bean for " + name + " is not compliant");
			}
		}
		return bean;
	}

	/**
	 * Unregisters every bean this registrar registered.
	 */
	public synchronized void destroy() throws MBeanRegistrationException {
		for (ObjectName name : this.beans.keySet()) {
			try {
				this.mbeanServer.unregisterMBean(name);
			} catch (InstanceNotFoundException e) {
				// already gone
			}
			this.beans.remove(name);
		}
	}

	@Override
	public String toString() {
		return "JMXBeanRegistrar [beans=" + this.beans.keySet() + "]";
	}
}
