package com.obbenor.woodstock.osgi;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.BundleTracker;

import com.ibm.b2b.cache.osgi.impl.CacheConfigurationTrackerFactory;
import com.ibm.b2b.cache.osgi.impl.ConfigurationTrackerCustomizer;
import com.ibm.b2b.cache.osgi.impl.SessionManagerServiceProvider;
import com.ibm.b2b.cache.spi.SessionManager;
import com.ibm.b2b.cache.spi.SessionManagerFactory;
import com.ibm.b2b.cache.wbfailure.LoggerMessageHandler;
import com.ibm.b2b.cache.wbfailure.NotificationHandler;
import com.ibm.b2b.cache.wbfailure.WriteBehindFailureLoggerLifecycleManager;
import com.ibm.b2b.cache.wxs.WxsConstants;
import com.ibm.b2b.component.utils.osgi.RetryableConditionalServiceExporter;
import com.ibm.b2b.messagefabric.DefaultErrorHandler;
import com.ibm.b2b.messagefabricdeployment.impl.MEGMessageFabricConfiguration;
import com.ibm.b2b.passphrase.PassPhrase;
import com.ibm.b2b.passphrase.impl.PassPhraseImplWXS;
import com.ibm.b2b.passphrase.impl.PassPhraseServiceIsReady;
import com.obbenor.woodstock.services.controller.ServicesControllerImpl;
import com.obbenor.woodstock.util.frame.Manager;

/**
 * The node's own components, as its container wires them, from the "osgi" properties: the cache
 * tracker (a SessionManager service for each bundle whose manifest has Meg-Cache-Config, over the
 * defaults of the node's grid settings com.ibm.b2b.cache.*), the PassPhrase service over the
 * node's grid, exported once the passphrase is set, the write-behind failure notifier with its
 * logger (wbfailure.*, over the node's message fabric, messagefabric.*), and the adapters of the
 * active service instances. All of them stop with the framework.
 */
public class NodeComponentsActivator implements BundleActivator {
	private BundleTracker cacheTracker;
	private SessionManager systemGrid;
	private RetryableConditionalServiceExporter passPhraseExporter;
	private MEGMessageFabricConfiguration fabric;
	private WriteBehindFailureLoggerLifecycleManager failureLogger;
	private NotificationHandler failureNotifier;

	public void start(BundleContext context) throws Exception {
		Properties settings = Manager.getProperties("osgi");
		Map<String, String> grid = new HashMap<String, String>();
		Map<Object, Object> fabricSettings = new HashMap<Object, Object>();
		for (String name : settings.stringPropertyNames()) {
			if (name.startsWith("com.ibm.b2b.cache."))
				grid.put(name, settings.getProperty(name));
			else if (name.startsWith("messagefabric."))
				fabricSettings.put(name, settings.getProperty(name));
		}

		Map<String, String> cacheDefaults = new HashMap<String, String>(grid);
		cacheDefaults.remove(WxsConstants.GRID_NAME);
		cacheDefaults.remove(WxsConstants.CONFIGURATION_URL);
		cacheTracker = CacheConfigurationTrackerFactory.newConfigurationTracker(
				new ConfigurationTrackerCustomizer(new SessionManagerServiceProvider(), context, cacheDefaults), context);
		cacheTracker.open();

		systemGrid = SessionManagerFactory.getSessionManager(new HashMap<Object, Object>(grid));
		PassPhraseImplWXS passPhrase = new PassPhraseImplWXS(systemGrid);
		PassPhraseServiceIsReady passPhraseIsSet = new PassPhraseServiceIsReady(passPhrase);
		passPhraseExporter = RetryableConditionalServiceExporter.newBuilder(context).onTimeout(passPhraseIsSet).build();
		passPhraseExporter.export(passPhraseIsSet, passPhrase, PassPhrase.class.getName());

		fabric = new MEGMessageFabricConfiguration(fabricSettings);
		String endpoint = settings.getProperty("wbfailure.endpoint");
		failureLogger = new WriteBehindFailureLoggerLifecycleManager("WriteBehindFailureLogger", endpoint,
				new LoggerMessageHandler("WriteBehindFailureLogger", new DefaultErrorHandler()), fabric.getEndPointFactory(),
				Integer.parseInt(settings.getProperty("wbfailure.startupDelay")));
		failureLogger.start();
		failureNotifier = new NotificationHandler("WriteBehindFailureNotifier", endpoint, fabric.getMessageFactory(),
				fabric.getEndPointFactory(), new HashMap<String, String>(grid), Integer.parseInt(settings.getProperty("wbfailure.pollingInterval")),
				settings.getProperty("wbfailure.grids"));
		failureNotifier.start();

		// the adapters look the node's services up through OSGiHelper
		OSGiHelper.setBundleContext(context);
		ServicesControllerImpl.getInstance().startAdapters();
	}

	public void stop(BundleContext context) throws Exception {
		ServicesControllerImpl.getInstance().shutdownAdapters();
		failureNotifier.stop();
		failureLogger.stop();
		fabric.getEndPointFactory().close();
		passPhraseExporter.shutdown();
		systemGrid.close();
		cacheTracker.close();
	}
}
