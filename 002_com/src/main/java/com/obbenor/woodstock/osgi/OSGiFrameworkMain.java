package com.obbenor.woodstock.osgi;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.launch.Framework;

import com.ibm.b2b.osgi.bundles.megstorage.MEGStorageServiceActivator;
import com.ibm.b2b.osgi.bundles.msgfabric.MessageFabricServiceActivator;
import com.obbenor.woodstock.util.frame.Manager;

/**
 * Starts the node's OSGi framework (Apache Felix, in this process) with the storage and
 * message-fabric bundles' activators, so that IStorageService and IMessageFabricService are
 * registered, and the node's own components (NodeComponentsActivator), and hands the framework's
 * context to OSGiHelper.
 * Usage: OSGiFrameworkMain [properties folder [main class [arguments ...]]]; the folder overrides
 * the shipped properties sets. A main class given is run in the framework's process once the
 * services are registered (for instance the service runner, to run a step of an adapter that uses
 * them), and the node stops when it ends (exit status 1 when it throws); without one the framework
 * runs until the process is stopped.
 */
public class OSGiFrameworkMain {

	public static Framework start() throws Exception {
		Map<String, Object> config = new HashMap<String, Object>();
		config.put("org.osgi.framework.storage", Files.createTempDirectory("felix-cache").toString());
		config.put("org.osgi.framework.storage.clean", "onFirstInit");
		config.put("felix.systembundle.activators", Arrays.<BundleActivator>asList(
				new MEGStorageServiceActivator(), new MessageFabricServiceActivator(), new NodeComponentsActivator()));
		Framework framework = new Felix(config);
		framework.start();
		OSGiHelper.setBundleContext(framework.getBundleContext());
		return framework;
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			System.setProperty(Manager.PROPERTIES_DIR, new File(args[0]).getAbsolutePath());
		}
		final Framework framework = start();
		System.out.println("OSGi framework started; services: IStorageService, IMessageFabricService");
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				try {
					framework.stop();
					framework.waitForStop(10000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		if (args.length > 1) {
			int status = 0;
			try {
				Class.forName(args[1]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 2, args.length));
			} catch (Exception e) {
				e.printStackTrace();
				status = 1;
			}
			framework.stop();
			framework.waitForStop(10000);
			// the node's components leave threads of their own that end some time later
			System.exit(status);
		}
		framework.waitForStop(0);
	}
}
