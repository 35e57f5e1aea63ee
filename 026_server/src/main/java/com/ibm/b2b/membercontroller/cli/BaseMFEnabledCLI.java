package com.ibm.b2b.membercontroller.cli;

import com.ibm.b2b.cache.spi.GenericSessionException;
import com.ibm.b2b.cache.spi.SessionManager;
import com.ibm.b2b.cache.spi.SessionManagerFactory;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabricdeployment.impl.MEGMessageFabricExecutor;
import com.ibm.b2b.system.configuration.api.MemberConfigurationManager;
import com.ibm.b2b.system.configuration.exception.SystemConfigurationException;
import com.ibm.b2b.system.configuration.jpa.entities.member.MemberConfiguration;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Base of the command line tools that run on a member and use its message fabric and grid. The
 * member's settings come from the properties file named by the system property
 * {@value #MEMBER_CONFIG_PROPERTY} or the environment variable {@value #MEMBER_CONFIG_VARIABLE}:
 * member.id and member.name, messagefabric.* for the fabric and com.ibm.b2b.cache.* for the grid.
 */
public abstract class BaseMFEnabledCLI {

	public static final String MEMBER_CONFIG_PROPERTY = "b2b.member.config";

	public static final String MEMBER_CONFIG_VARIABLE = "B2B_MEMBER_CONFIG";

	/** initializeFromEnvironment: no member configuration is named. */
	public static final int NO_MEMBER_CONFIG = 1;

	/** initializeFromEnvironment: the member configuration cannot be read. */
	public static final int UNREADABLE_MEMBER_CONFIG = 2;

	private final PrintWriter reportStream;

	private ManagerFactory managerFactory;

	protected BaseMFEnabledCLI(PrintWriter reportStream) {
		this.reportStream = reportStream;
	}

	public PrintWriter getReportStream() {
		return reportStream;
	}

	/**
	 * Reads the member's settings.
	 *
	 * @return 0, or NO_MEMBER_CONFIG or UNREADABLE_MEMBER_CONFIG
	 */
	protected int initializeFromEnvironment() {
		String fileName = System.getProperty(MEMBER_CONFIG_PROPERTY, System.getenv(MEMBER_CONFIG_VARIABLE));
		if (fileName == null) {
			return NO_MEMBER_CONFIG;
		}
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(fileName)) {
			settings.load(in);
		} catch (IOException e) {
			return UNREADABLE_MEMBER_CONFIG;
		}
		managerFactory = new ManagerFactory(settings);
		return 0;
	}

	protected ManagerFactory getManagerFactory() {
		return managerFactory;
	}

	/**
	 * Runs the callback against the member's message fabric.
	 */
	protected void executeFabricAction(MEGMessageFabricExecutor.FabricCallback callback)
			throws SystemConfigurationException, MessageFabricConfigurationException, EndPointException {
		MEGMessageFabricExecutor.execute(managerFactory.settingsStartingWith("messagefabric."), callback);
	}

	/**
	 * The member's managers, made from its settings.
	 */
	public static class ManagerFactory {

		private final Properties settings;

		private SessionManager baseSessionManager;

		ManagerFactory(Properties settings) {
			this.settings = settings;
		}

		public MemberConfigurationManager getMemberConfigurationManager() {
			return new MemberConfigurationManager() {
				public MemberConfiguration getCurrentMember() throws SystemConfigurationException {
					String memberId = settings.getProperty("member.id");
					if (memberId == null) {
						throw new SystemConfigurationException("member.id is not set");
					}
					return new MemberConfiguration(memberId, settings.getProperty("member.name", memberId));
				}
			};
		}

		/**
		 * @return the session manager of the member's grid, or null if no grid is set or it cannot be reached
		 */
		public synchronized SessionManager getBaseSessionManager() {
			if (baseSessionManager == null) {
				try {
					baseSessionManager = SessionManagerFactory.getSessionManager(settingsStartingWith("com.ibm.b2b.cache."));
				} catch (GenericSessionException | IllegalArgumentException e) {
					return null;
				}
			}
			return baseSessionManager;
		}

		Map<Object, Object> settingsStartingWith(String prefix) {
			Map<Object, Object> selected = new HashMap<Object, Object>();
			for (String name : settings.stringPropertyNames()) {
				if (name.startsWith(prefix)) {
					selected.put(name, settings.getProperty(name));
				}
			}
			return selected;
		}
	}
}
