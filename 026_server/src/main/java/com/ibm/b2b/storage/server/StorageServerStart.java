package com.ibm.b2b.storage.server;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.EncryptionAtRestType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.MetadataRepresentationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageServerConfig;
import com.ibm.b2b.cache.spi.SessionManager;
import com.ibm.b2b.cache.spi.SessionManagerFactory;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.HTTPChainTransport;
import com.ibm.b2b.config.ConfigurableService;
import com.ibm.b2b.identity.service.InMemoryKeyStoreMgmtService;
import com.ibm.b2b.messagefabricdeployment.impl.MEGMessageFabricConfiguration;
import com.ibm.b2b.provisioning.service.ProvisioningServiceStandIn;
import com.ibm.b2b.storage.core.impl.DispatchStoreContextDirectoryImpl;
import com.ibm.b2b.storage.fs.impl.FileSystemStoreContextFactory;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemStoreContextInitializer;
import com.ibm.b2b.storage.fs.security.SecurityUtils;
import com.ibm.b2b.storage.reaper.configuration.StorageReaperConfigDirectoryImpl;
import com.ibm.b2b.storage.server.configuration.StorageServerConfigurableService;
import com.ibm.b2b.storage.server.impl.StorageKeyStoreManagerImpl;
import com.ibm.b2b.storage.server.impl.StorageListenerDirectoryImpl;
import com.ibm.b2b.storage.server.provisioner.ProvisionerUtils;
import com.ibm.b2b.storage.server.provisioner.StorageProvisioningPreProcessor;
import com.ibm.b2b.system.configuration.jpa.entities.member.MemberConfiguration;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

import org.apache.commons.codec.binary.Base64;
import org.apache.felix.framework.Felix;
import org.osgi.framework.Constants;

/**
 * Starts one storage bucket variant and serves it over HTTP:
 * {@code java -cp "target/classes:target/lib/*" com.ibm.b2b.storage.server.StorageServerStart storage.properties}.
 * <p>
 * The properties: storage.bucket, storage.variant (1-63), storage.baseFilePath, storage.port (the
 * port served), storage.encryption (true/false; then storage.passphrase), and optionally
 * storage.host (127.0.0.1), storage.otherPorts (more ports the HTTP server listens on, not allowed
 * for the storage), storage.memberId and storage.memberName (the member, which runs the reaper).
 * A variant not yet on disk is created first, as the provisioning pre-processor does, with the
 * provisioner's defaults (metadata in a file header, MD5 always kept). With storage.fabric.url (an
 * ActiveMQ URL) the start also runs StorageProvisioningPreProcessor on that message fabric, behind
 * the provisioning service stand-in, so that ShellStorageProvisioner can provision variants; the
 * stand-in keeps the provisioned configurations in the grid that the com.ibm.b2b.cache.* properties
 * name, where the provisioner reads them.
 */
public class StorageServerStart {

	private Felix framework;
	private final List<HTTPChainTransport> transports = new ArrayList<HTTPChainTransport>();
	private StorageServerConfigurableService service;
	private String contextPath;
	private MEGMessageFabricConfiguration fabric;
	private StorageProvisioningPreProcessor preProcessor;
	private SessionManager configGrid;

	/** Starts the variant; a start that fails stops what it had started and throws. */
	public StorageServerStart(Properties settings) throws Exception {
		try {
			start(settings);
		} catch (Exception e) {
			try {
				stop();
			} catch (Exception cleanup) {
				e.addSuppressed(cleanup);
			}
			throw e;
		}
	}

	private void start(Properties settings) throws Exception {
		String bucket = settings.getProperty("storage.bucket");
		String serviceName = String.format("%s_var%02d", bucket, Integer.parseInt(settings.getProperty("storage.variant")));
		String host = settings.getProperty("storage.host", "127.0.0.1");
		boolean encrypted = Boolean.parseBoolean(settings.getProperty("storage.encryption", "false"));
		final MemberConfiguration member = new MemberConfiguration(settings.getProperty("storage.memberId", "member1"),
				settings.getProperty("storage.memberName", "storage"));

		StorageServerConfig config = new StorageServerConfig();
		config.setBucketName(bucket);
		config.setServiceName(serviceName);
		config.setBaseFilePath(settings.getProperty("storage.baseFilePath"));
		config.setMetadataRepresentation(MetadataRepresentationType.METADATA_IN_FILE_HEADER);
		config.setStoreWithMD5Always(Boolean.TRUE);
		config.getAllowedPorts().add(settings.getProperty("storage.port"));
		if (encrypted) {
			EncryptionAtRestType encryption = new EncryptionAtRestType();
			encryption.setEncryptionAlgorithm("AES/CBC/PKCS5Padding");
			encryption.setEncryptionKeySize(BigInteger.valueOf(128));
			config.setEncryptionAtRest(encryption);
		}

		Map<String, String> frameworkSettings = new HashMap<String, String>();
		frameworkSettings.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("storage-osgi").toString());
		frameworkSettings.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		framework = new Felix(frameworkSettings);
		framework.start();

		final String passphrase = settings.getProperty("storage.passphrase", "");
		StorageKeyStoreManagerImpl keyStoreManager = new StorageKeyStoreManagerImpl(new InMemoryKeyStoreMgmtService(), () -> passphrase);
		String keyStoreAlias = "storage-" + serviceName;
		if (!Files.exists(Paths.get(config.getBaseFilePath(), serviceName, "config", "bucket.xml"))) {
			byte[] salt = SecurityUtils.getRandomSalt();
			new FileSystemStoreContextFactory().createStoreContext("filesystem", FileSystemStoreContextInitializer
					.createFileSystemStoreContextInitializationMap(encrypted ? keyStoreManager.retrieveRKSKeyStore(keyStoreAlias, salt, true) : null,
							serviceName, false, config.getBaseFilePath(), ProvisionerUtils.getXMLString(config), encrypted,
							ProvisionerUtils.getBundleVersion(getClass()), ProvisionerUtils.getMemberIdentifier(member), salt, keyStoreAlias))
					.close();
		} else if (encrypted) {
			// the key is derived again from the passphrase and the salt the variant was created with
			String salt = FileSystemStoreContextInitializer.getBucketXMLMetaData(config.getBaseFilePath(), serviceName)
					.getProperty(FileSystemStoreContextInitializer.PBE_SALT_KEY);
			keyStoreManager.retrieveRKSKeyStore(keyStoreAlias, Base64.decodeBase64(salt), true);
		}

		List<String> ports = new ArrayList<String>();
		ports.add(settings.getProperty("storage.port"));
		for (String port : settings.getProperty("storage.otherPorts", "").split(",")) {
			if (!port.trim().isEmpty()) {
				ports.add(port.trim());
			}
		}
		for (String port : ports) {
			HTTPChainTransport transport = new HTTPChainTransport(framework.getBundleContext(), host, Integer.parseInt(port));
			transport.start();
			transports.add(transport);
		}

		final DispatchStoreContextDirectoryImpl directory = new DispatchStoreContextDirectoryImpl(bucket);
		final StorageListenerDirectoryImpl listenerDirectory = new StorageListenerDirectoryImpl(framework.getBundleContext());
		final StorageReaperConfigDirectoryImpl reaperConfigDirectory = new StorageReaperConfigDirectoryImpl();
		StorageServerConfigurableService variant = new StorageServerConfigurableService(directory, () -> member, keyStoreManager,
				listenerDirectory, null, reaperConfigDirectory);
		variant.start(config);
		service = variant;
		contextPath = "/api/v1/b2b/storage/" + bucket;

		String fabricUrl = settings.getProperty("storage.fabric.url");
		if (fabricUrl != null) {
			Map<Object, Object> fabricProperties = new HashMap<Object, Object>();
			fabricProperties.put("messagefabric.jms.activemq.url", fabricUrl);
			Map<Object, Object> gridProperties = new HashMap<Object, Object>();
			for (String name : settings.stringPropertyNames()) {
				if (name.startsWith("com.ibm.b2b.cache.")) {
					gridProperties.put(name, settings.getProperty(name));
				}
			}
			fabric = new MEGMessageFabricConfiguration(fabricProperties);
			Map<String, Supplier<ConfigurableService<Object>>> deployables = new HashMap<String, Supplier<ConfigurableService<Object>>>();
			deployables.put(StorageServerConfigurableService.class.getName(), () -> (ConfigurableService) new StorageServerConfigurableService(
					directory, () -> member, keyStoreManager, listenerDirectory, null, reaperConfigDirectory));
			configGrid = SessionManagerFactory.getSessionManager(gridProperties);
			ProvisioningServiceStandIn provisioningService = new ProvisioningServiceStandIn(fabric.getEndPointFactory(),
					fabric.getMessageFactory(), configGrid, deployables);
			provisioningService.start();
			preProcessor = new StorageProvisioningPreProcessor(fabric.getEndPointFactory(), fabric.getMessageFactory(),
					provisioningService, keyStoreManager, () -> member);
			preProcessor.startAction();
		}
	}

	/** The path under which the bucket's blobs are served. */
	public String getContextPath() {
		return contextPath;
	}

	/** Stops what was started; the HTTP ports and the framework also when a service fails to stop. */
	public void stop() throws Exception {
		try {
			if (preProcessor != null) {
				preProcessor.stopAction();
			}
			if (fabric != null) {
				fabric.getEndPointFactory().close();
			}
			if (configGrid != null) {
				configGrid.close();
			}
			if (service != null) {
				service.stop();
			}
		} finally {
			for (HTTPChainTransport transport : transports) {
				transport.stop();
			}
			if (framework != null) {
				framework.stop();
				framework.waitForStop(10000);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(args[0])) {
			settings.load(in);
		}
		final StorageServerStart server;
		try {
			server = new StorageServerStart(settings);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
			return;
		}
		System.out.println("Storage serving http://" + settings.getProperty("storage.host", "127.0.0.1") + ":"
				+ settings.getProperty("storage.port") + server.getContextPath());
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				server.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}));
	}
}
