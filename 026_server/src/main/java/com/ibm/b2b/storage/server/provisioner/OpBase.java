package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageServerConfig;
import com.ibm.b2b.provisioning.persistence.PersistenceException;
import com.ibm.b2b.storage.core.spi.exception.StoreException;
import com.ibm.b2b.storage.core.spi.exception.StoreFabricException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreNoUnusedVariantsException;
import com.ibm.b2b.storage.core.spi.exception.StoreRuntimeException;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemStoreContextInitializer;
import com.ibm.b2b.storage.server.provisioner.validation.ValidationException;
import com.ibm.b2b.system.configuration.exception.SystemConfigurationException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;

/**
 * Shared base for interactive provisioning operations. It prompts for bucket and variant, collects
 * the answers in configMap, then gives them to the subclass's actor.
 */
public abstract class OpBase {

	private boolean demoMode;

	private boolean testMode;

	private boolean verbose = false;

	private BufferedReader inputStream = null;

	private PrintWriter reportStream = null;

	/**
	 * An EnumMap keyed by ProvisioningItem holds the answers gathered by the prompter. The actor
	 * receives this same map instance, not a copy.
	 */
	private final EnumMap<ProvisioningItem, String> configMap = new EnumMap<ProvisioningItem, String>(
			ProvisioningItem.class);

	private String serviceName;

	private boolean prompterSuppressRetired = true;

	private boolean prompterSuppressDeleted = true;

	private boolean suppressCreateMarkerFile = false;

	private boolean advancedMode;

	/**
	 * In test mode no stdin reader is created, so getInputStream stays null until setInputStream
	 * is called. setTestMode must therefore run before the isTestMode check.
	 */
	public OpBase(boolean verbose, boolean testMode) {
		super();
		setTestMode(testMode);
		setVerbose(verbose);
		
		if (!isTestMode()) {
			setInputStream(new BufferedReader(new InputStreamReader(System.in)));
		}
		// Falls back to stdout when no console is attached.
		setReportStream((System.console() == null ? new PrintWriter(System.out, true) : System.console().writer()));
	}

	/**
	 * @return Returns the name of the service we're dealing with.
	 */
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * @param variant The variant string representing the service.
	 */
	public void setServiceName(String variant) {
		this.serviceName = variant;
	}

	private boolean getPrompterSuppressRetired() {
		return prompterSuppressRetired;
	}

	/**
	 * Tells the prompter whether or not to suppress retired buckets.
	 * @param prompterShowRetired Set this to true if retired buckets should be suppressed in the resultant queries.
	 */
	public void setPrompterSuppressRetired(boolean prompterShowRetired) {
		this.prompterSuppressRetired = prompterShowRetired;
	}

	private boolean getPrompterSuppressDeleted() {
		return prompterSuppressDeleted;
	}

	/**
	 * Tells the prompter whether or not to suppress deleted buckets.
	 * @param prompterSuppressDeleted Set this to false if deleted buckets should be shown in the resultant queries.
	 */
	public void setPrompterSuppressDeleted(boolean prompterSuppressDeleted) {
		this.prompterSuppressDeleted = prompterSuppressDeleted;
	}

	/**
	 * Lets subclasses supply the appropriate type of {@link StorageServerConfigPersistableQueryManager}
	 * @param basePath The base path to query.
	 * @return Returns the query manager.
	 * @throws JAXBException 
	 */
	abstract public StorageServerConfigPersistableQueryManager getQueryManager(String basePath) throws JAXBException;

	/**
	 * 
	 * @return Returns the enum item representing the last question asked during prompting.
	 */
	abstract public ProvisioningItem getEndQuestionItem();

	/**
	 * @param name The name of the variant that we're going to operate upon.
	 * @return Returns the service actor that will perform the activity.
	 */
	abstract public ProvisioningActor getActor(String name);

	/**
	 * Calls into {@link #opPrompter(StorageServerConfigPersistableQueryManager)} to retrieve the configuration from the user prompter.
	 * Then calls the pertinent creation routines.
	 * @throws NumberFormatException 
	 * @throws StoreInvalidValueException 
	 * @throws StoreNoUnusedVariantsException 
	 * @throws JAXBException 
	 * @throws ValidationException 
	 * @throws StoreFabricException 
	 */
	public void run() throws SystemConfigurationException, NumberFormatException, StoreInvalidValueException, IOException, PersistenceException, JAXBException, StoreFabricException, StoreNoUnusedVariantsException, ValidationException {
		// An empty base path is passed to the query manager. A false prompt result (no buckets, or
		// the user declined) ends the run before anything is sent.
		if (!opPrompter(getQueryManager(""))) {
			return;
		}

		getReportStream().println();
		getReportStream().println();
		getReportStream().print(Messages.get().opBaseSendingRequest());
		getReportStream().flush();
		// getActor receives null here; the chosen service is already in configMap under
		// ServiceName.
		ProvisioningActor actor = getActor(null);
		actor.setStorageConfiguration(configMap);
		actor.performProvisioning(true);
		getReportStream().println();
		getReportStream().println(Messages.get().opBaseActivityComplete());
		return;
	}

	/**
	 * @param input The buffered reader we will be reading from.
	 * @param output The print writer that will receive prompting instructions.
	 * @return Returns a new Prompter that can retrieve configuration information from the user.
	 */
	public Prompter createPrompter(BufferedReader input, PrintWriter output) {
		return new Prompter(input, output);
	}

	/**
	 * Handles the bucket selection and variant selection via the {@link Prompter} object.
	 * Any information gathered here is placed in the configMap.
	 * @return Returns the status of the prompting. If false, it is assumed that the prompting cannot proceed.
	 * @throws IOException 
	 * @throws StoreInvalidValueException 
	 * @throws NumberFormatException 
	 * @throws PersistenceException 
	 * @throws StoreNoUnusedVariantsException 
	 * @throws JAXBException 
	 * @throws ValidationException 
	 */
	public boolean opPrompter(StorageServerConfigPersistableQueryManager queryManager)
			throws IOException, StoreInvalidValueException, NumberFormatException, PersistenceException, StoreNoUnusedVariantsException, JAXBException, ValidationException {
		boolean accepted = false;
		ProvisioningChoiceBuckets bucketChooser;
		ProvisioningChoiceVariants variantChooser = null;
		if (isVerbose()) {
			getReportStream().println(Messages.get().opBasePromptUsingStorage(getDefaultStorageLocation()));
		}

		bucketChooser = new ProvisioningChoiceBuckets(queryManager, getPrompterSuppressRetired(),
				getPrompterSuppressDeleted());

		Prompter prompter = createPrompter(getInputStream(), getReportStream());

		// Keeps asking until the end question is answered true. Bucket and variant choices are
		// made again on each pass.
		while (!accepted) {
			getReportStream().println();
			if (isAdvancedMode()) {
				// Reset to false before each prompt, so an earlier answer is never offered as the
				// default.
				getConfigMap().put(ProvisioningItem.SuppressCreateMarkerFile, Constants.STR_FALSE);
				String suppressMarkerFile = prompter.promptFor(getConfigMap(), ProvisioningItem.SuppressCreateMarkerFile);
				getConfigMap().put(ProvisioningItem.SuppressCreateMarkerFile, suppressMarkerFile);
				this.setSuppressCreateMarkerFile(Boolean.valueOf(suppressMarkerFile));
			}

			getReportStream().println();
			getReportStream().println(Messages.get().opBaseInspectingConfiguration());

			// Must be set before refresh so the bucket lookup uses the current marker-file answer.
			bucketChooser.setSuppressLookUpMarkerFile(getSuppressCreateMarkerFile());
			bucketChooser.refresh();

			// With no choices there is nothing to ask for, so false is returned and run() stops.
			if (!bucketChooser.hasChoices()) {
				getReportStream().print(Messages.get().opBaseCouldNotFindBuckets());
				return false;
			}
			String bucketName = (String) prompter.promptForChoice(bucketChooser, ProvisioningItem.BucketName,
					getConfigMap());

			getConfigMap().put(ProvisioningItem.BucketName, bucketName);

			// The variant chooser is rebuilt only when the bucket changes; otherwise it is reused
			// and just refreshed.
			if (variantChooser == null || !variantChooser.isSameBucket(bucketName)) {
				variantChooser = new ProvisioningChoiceVariants(queryManager, bucketName, getPrompterSuppressRetired(),
						getPrompterSuppressDeleted(), getSuppressCreateMarkerFile());
			}

			variantChooser.refresh();
			setServiceName((String) prompter.promptForChoice(variantChooser, ProvisioningItem.ServiceName, getConfigMap()));
			getConfigMap().put(ProvisioningItem.ServiceName, getServiceName());
			
			// Map the service name to the variant id used for its configuration.
			getConfigMap().put(ProvisioningItem.Variant, FileSystemStoreContextInitializer.getIdFromServiceName(getServiceName()));
			Path basePath = variantChooser.getVariantPath(getServiceName());
			// The parent of the variant path is stored as the base path. For example,
			// /meg/storage/b1/v1 gives /meg/storage/b1. A path with no parent would make this
			// throw a NullPointerException.
			getConfigMap().put(ProvisioningItem.BaseFilePath, basePath.getParent().toString());
			getReportStream().println(Messages.get().opBaseYouHaveChosen(getServiceName()));
			// Any answer other than a case-insensitive "true" is treated as false and repeats the
			// loop.
			accepted = Boolean.valueOf(prompter.promptFor(getConfigMap(), getEndQuestionItem()));
		}

		if (isVerbose()) {
			getReportStream().println();
			getReportStream().println(Messages.get().opBasePromptResultantBaseFilePath(getConfigMap().get(ProvisioningItem.BaseFilePath)));
		}

		// Only ever reached with accepted true.
		return accepted;	}

	/**
	 * @return Returns true if we're running in test mode.
	 */
	public boolean isTestMode() {
		return testMode;
	}

	/**
	 * @param testMode Set this to true to put us in test mode. 
	 * When set during construction, the input stream is not allocated.
	 */
	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	/**
	 * @return Returns true if we're running in verbose mode.
	 */
	public boolean isVerbose() {
		return verbose;
	}

	/**
	 * @param verbose Set this to true to put us in verbose mode.
	 */
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	/**
	 * @return Returns true if we're running in demo mode.
	 */
	public boolean isDemoMode() {
		return demoMode;
	}

	/**
	 * @param demoMode Set this to true if you intend to put us in demo mode.
	 */
	public void setDemoMode(boolean demoMode) {
		this.demoMode = demoMode;
	}

	/**
	 * @return Returns the PrintWriter used for reporting output.
	 */
	public PrintWriter getReportStream() {
		return reportStream;
	}

	/**
	 * @param outputStream Set the PrintWriter used for reporting output.
	 */
	public void setReportStream(PrintWriter outputStream) {
		this.reportStream = outputStream;
	}
	
	/**
	 * @return Returns the BufferedReader that is reading input from the user.
	 */
	public BufferedReader getInputStream() {
		return inputStream;
	}

	/**
	 * @param inputStream Set this BufferedReader to read input from the user.
	 */
	public void setInputStream(BufferedReader inputStream) {
		this.inputStream = inputStream;
	}
	
	/**
	 * @return Returns the configuration gathered during prompting.
	 */
	public EnumMap<ProvisioningItem, String> getConfigMap() {
		return configMap;
	}

	/**
	 * @return Returns the base file system path as a string.
	 */
	public String getDefaultStorageLocation() {
		// Fixed value. NfsManager also hard-codes the same path, so the two must change together.
		return "/meg/storage";
	}
	
	/**
	 * @return Returns true if we're running in advanced mode.
	 * Advanced mode may provide additional capabilities, such as presenting internal configuration
	 * options where that behavior was otherwise suppressed.
	 */
	public boolean isAdvancedMode() {
		return advancedMode;
	}

	/**
	 * @param advancedMode Set this to true to turn on advanced mode.
	 */
	public void setAdvancedMode(boolean advancedMode) {
		this.advancedMode = advancedMode;
	}
	
	/**
	 * @return Returns true if operating in suppress create marker file mode.
	 */
	public boolean getSuppressCreateMarkerFile() {
		return this.suppressCreateMarkerFile;
	}

	/**
	 * Set this to true to behave in a way that will suppress folder-not-found conditions if the marker file doesn't exist.
	 * @param suppressCreateMarkerFile Set this to true to behave in a way that will suppress folder-not-found conditions if th marker file doesn't exist.
	 */
	public void setSuppressCreateMarkerFile(boolean suppressCreateMarkerFile) {
		this.suppressCreateMarkerFile = suppressCreateMarkerFile;
	}

	/**
	 * Retrieves an instance of the {@link StorageServerConfig} object for further inspection.
	 * @return Returns the storage server config object, or null if it could not be loaded.
	 */
	public StorageServerConfig getBucketXML(Integer variantId, Path bucketXMLPath) {
		StorageServerConfig ssc = null;

		try {
			if (isVerbose()) {
				getReportStream().println(Messages.get().opBaseLoadingDefaults(bucketXMLPath.toString()));
			}
			ssc = ProvisionerUtils.getStorageServerConfigFromBucketXmlFile(bucketXMLPath);

		} catch (StoreException e) {
			if (isVerbose()) {
				getReportStream().println(Messages.get().opBaseErrorLoadingConfig(bucketXMLPath.toString()));
				e.printStackTrace(getReportStream());
			}
		}

		return ssc;
	}

	/**
	 * Returns the set of buckets found through the query manager.
	 * @param queryManager The query manager to query what buckets already exist.
	 * @return Returns the bucket names.
	 * @throws IOException
	 * @throws PersistenceException 
	 * @throws JAXBException 
	 * @throws StoreInvalidValueException 
	 */
	public Set<String> getBucketList(StorageServerConfigPersistableQueryManager queryManager) throws IOException, PersistenceException, JAXBException, StoreInvalidValueException {
		// Fixed query flags; they are passed as they stand and do not depend on the suppress
		// settings.
		Set<String> result = ProvisionerUtils.getBucketListByQuery(queryManager, false, true, false);
		if (isVerbose()) {
			getReportStream().println(Messages.get().opBaseFoundBucket(result.size()));
			for (String bucket : result) {
				getReportStream().println(bucket);
			}
		}

		return result;
	}

	/**
	 * Sets the default values for the storage server configuration.
	 * @param config The configuration map to fill.
	 * @param demoMode Set this to true if you're running the demo.
	 */
	public static void setDefaultStorageConfigurationValues(Map<ProvisioningItem, String> config, boolean demoMode) {
		// Demo mode turns MD5 off, cuts the lifespan from 30 days to 2 and allows all ports. The
		// other defaults are the same in both modes.
		config.put(ProvisioningItem.BufferSize, "32768");
		config.put(ProvisioningItem.StoreWithMD5Always, demoMode ? Constants.STR_FALSE : Constants.STR_TRUE);
		config.put(ProvisioningItem.MaximumLifespanInDays, demoMode ? "2" : "30");
		config.put(ProvisioningItem.ReaperMementoDayCount, "4");
		config.put(ProvisioningItem.ReaperAcceptableMementoDayRange, "7");
		config.put(ProvisioningItem.ReaperDelayTimeInMinutes, "60");
		config.put(ProvisioningItem.AsyncThreadMax, "10");
		config.put(ProvisioningItem.EncryptionAtRest, Constants.STR_FALSE);
		config.put(ProvisioningItem.EncryptionAlgorithm, "AES/CBC/PKCS5Padding");
		config.put(ProvisioningItem.EncryptionKeySize, "128");
		config.put(ProvisioningItem.HttpRestGate, Constants.STR_FALSE);
		config.put(ProvisioningItem.AllowedPortsGate, Constants.STR_TRUE);
		// AllowedPorts is set only in demo mode; outside demo it is left absent, not empty.
		if (demoMode)
			config.put(ProvisioningItem.AllowedPorts, "*");
		config.put(ProvisioningItem.RetiredVariantsGate, Constants.STR_FALSE);
		config.put(ProvisioningItem.SyncWrites, String.valueOf(false));
	}

	/**
	 * @param demoMode Set this to true if you're running in demo mode.
	 * @param bucketName Name of the bucket.
	 * @param serviceName Name of the service.
	 * @param basePath The base path on which the bucket resides.
	 * @param loadDefaults Set this true if you want to load 'defaults' into the configuration.
	 * @return An EnumMap object that contains the storage server configuration defaults, including the service name and base path that was passed in.
	 */
	public static Map<ProvisioningItem, String> getDefaultConfigurationMap(boolean demoMode, String bucketName, String serviceName, String basePath, boolean loadDefaults) {
		// Each argument that is null is left out of the map, not stored as null. Defaults are
		// written first, so the given names override none of them.
		Map<ProvisioningItem, String> result = getEmptyConfig();

		if (loadDefaults)
			setDefaultStorageConfigurationValues(result, demoMode);
		
		if (bucketName != null)
			result.put(ProvisioningItem.BucketName, bucketName);
		
		if (serviceName != null) {
			result.put(ProvisioningItem.ServiceName, serviceName);
			try {
				// A service name that does not map to an id becomes an unchecked
				// StoreRuntimeException.
				result.put(ProvisioningItem.Variant, FileSystemStoreContextInitializer.getIdFromServiceName(serviceName));
			} catch (StoreInvalidValueException e) {
				throw new StoreRuntimeException(e);
			}
		}
		
		if (basePath != null)
			result.put(ProvisioningItem.BaseFilePath, basePath);

		return result;
	}

	public static Map<ProvisioningItem, String> getEmptyConfig() {
		return new EnumMap<>(ProvisioningItem.class);
	}

	/**
	 * @param demoMode Set this to true if you're running the demo.
	 * @return An EnumMap object that contains the storage server configuration defaults.
	 */
	public static Map<ProvisioningItem, String> getDefaultConfiguration(boolean demoMode) {
		Map<ProvisioningItem, String> defaultConfiguration = new EnumMap<ProvisioningItem, String>(
				ProvisioningItem.class);
		setDefaultStorageConfigurationValues(defaultConfiguration, demoMode);
		return defaultConfiguration;
	}


}
