package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.CompressionLevelType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.DivulgeBlobsAtType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.EncryptionAtRestType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.MetadataRepresentationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageServerConfig;
import com.ibm.b2b.storage.server.provisioner.validation.AbstractValidator;
import com.ibm.b2b.storage.server.provisioner.validation.ValidationException;
import com.ibm.b2b.storage.server.provisioner.validation.ValidatorFactory;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

/**
 * Enumeration of provisioning information which can be specified to uniquely configure a Storage system.
 */
public enum ProvisioningItem
{

	// Flow-control items
	// Placed ahead of the other items to make them all be together in the menu
	HttpRestGate (Messages.get().provisioningItemHttpRestGateDescription(), ProvisioningItemType.Hidden, false,
		Boolean.class, Messages.get().provisioningItemHttpRestGatePrompt(), ValidatorFactory.booleanValidator()),
	/**
	 * Gates are Hidden Boolean flow-control items, never prompted for directly; they decide
	 * whether the related items are asked for.
	 */
	AllowedPortsGate (Messages.get().provisioningItemAllowedPortsGateDescription(), ProvisioningItemType.Hidden, false,
		Boolean.class, Messages.get().provisioningItemAllowedPortsGatePrompt(), ValidatorFactory.booleanValidator()),
	/**
	 * A List item, so each entry is checked by allowedPortValidator on its own (see
	 * validateItemList); stored as one text string and split when the XML is built.
	 */
	AllowedPorts (Messages.get().provisioningItemAllowedPortsDescription(), ProvisioningItemType.List, false,
		Integer.class, Messages.get().provisioningItemAllowedPortsPrompt(), ValidatorFactory.allowedPortValidator()),

	AskBeginProvisioning (Messages.get().provisioningItemAskBeginProvisioningDescription(), ProvisioningItemType.Hidden, false,
		Boolean.class, Messages.get().provisioningItemAskBeginProvisioningPrompt(), ValidatorFactory.booleanValidator()),
	ConfirmAcceptConfiguration (Messages.get().provisioningItemConfirmAcceptConfirmationDescription(), ProvisioningItemType.Hidden,
			false,
		Boolean.class, Messages.get().provisioningItemConfirmAcceptConfirmationPrompt(), ValidatorFactory.booleanValidator()),

	ConfirmRetireVariant (Messages.get().provisioningItemConfirmRetireVariantDescription(), ProvisioningItemType.Hidden, false,
		Boolean.class, Messages.get().provisioningItemConfirmRetireVariantPrompt(), ValidatorFactory.booleanValidator()),
	ConfirmDeleteVariant (Messages.get().provisioningItemConfirmDeleteVariantDescription(), ProvisioningItemType.Hidden, false,
		Boolean.class, Messages.get().provisioningItemConfirmDeleteVariantPrompt(), ValidatorFactory.booleanValidator()),

	// Standard provisioned items for the Storage Service configuration
	BaseFilePath (Messages.get().provisioningItemBaseFilePathDescription(), ProvisioningItemType.MandatoryWithDefault, true,
		String.class, Messages.get().provisioningItemBaseFilePathPrompt(), ValidatorFactory.stringValidator()),
	/**
	 * Mandatory with no default and mandatory for the XML, so fromConfigMap throws if the bucket
	 * name is missing.
	 */
	BucketName (Messages.get().provisioningItemBucketNameDescription(), ProvisioningItemType.Mandatory, true,
		String.class, Messages.get().provisioningItemBucketNamePrompt(), ValidatorFactory.bucketNameStringValidator()),
	Variant (Messages.get().provisioningItemVariantDescription(), ProvisioningItemType.MandatoryWithDefault, false,
		Integer.class, Messages.get().provisioningItemVariantPrompt(), ValidatorFactory.variantNumberValidator()),
	ServiceName (Messages.get().provisioningItemServiceNameDescription(), ProvisioningItemType.Hidden, true,
		String.class, Messages.get().provisioningItemServiceNamePrompt(), ValidatorFactory.stringValidator()),
	StoreWithMD5Always (Messages.get().provisioningItemStoreWithMD5AlwaysDescription(), ProvisioningItemType.MandatoryWithDefault, true,
		Boolean.class, Messages.get().provisioningItemStoreWithMD5AlwaysPrompt(), ValidatorFactory.booleanValidator()),
	SyncWrites (Messages.get().provisioningItemSyncWritesDescription(), ProvisioningItemType.MandatoryWithDefault, true,
		Boolean.class, Messages.get().provisioningItemSyncWritesPrompt(), ValidatorFactory.booleanValidator()),
	/**
	 * Range 1 to 3650 days (10 * 365), so roughly ten years at most; leap days are not counted.
	 */
	MaximumLifespanInDays (Messages.get().provisioningItemMaximumLifespanInDaysDescription(), ProvisioningItemType.MandatoryWithDefault,
			true,
		Integer.class, Messages.get().provisioningItemMaximumLifespanInDaysPrompt(), ValidatorFactory.integerRangeValidator(1, 10 * 365)),
	BufferSize (Messages.get().provisioningItemBufferSizeDescription(), ProvisioningItemType.MandatoryWithDefault, true,
		Integer.class, Messages.get().provisioningItemBufferSizePrompt(), ValidatorFactory.positiveIntegerValidator()),
	ReaperMementoDayCount (Messages.get().provisioningItemReaperMementoDayCountDescription(), ProvisioningItemType.MandatoryWithDefault,
			true,
		Integer.class, Messages.get().provisioningItemReaperMementoDayCountPrompt(), ValidatorFactory.positiveIntegerValidator()),
	ReaperAcceptableMementoDayRange (Messages.get().provisioningItemReaperAcceptableMementoDayRangeDescription(),
			ProvisioningItemType.MandatoryWithDefault, true,
		Integer.class, Messages.get().provisioningItemReaperAcceptableMementoDayRangePrompt(), ValidatorFactory.positiveIntegerValidator()),
	ReaperDelayTimeInMinutes (Messages.get().provisioningItemReaperDelayTimeInMinutesDescription(),
			ProvisioningItemType.MandatoryWithDefault, true,
		Integer.class, Messages.get().provisioningItemReaperDelayTimeInMinutesPrompt(), ValidatorFactory.positiveIntegerValidator()),
	ReaperDelayTimeInMinutesGate (Messages.get().provisioningItemReaperDelayTimeInMinutesGateDescription(), ProvisioningItemType.Hidden,
			false,
		Boolean.class, Messages.get().provisioningItemReaperDelayTimeInMinutesGatePrompt(), ValidatorFactory.booleanValidator()),
	DivulgeBlobsAt (Messages.get().provisioningItemDivulgeBlobsAtDescription(), ProvisioningItemType.Choice, false,
		String.class, Messages.get().provisioningItemDivulgeBlobsAtPrompt(), ValidatorFactory.stringValidator()),
	DivulgeBlobsInto (Messages.get().provisioningItemDivulgeBlobsIntoDescription(), ProvisioningItemType.Optional, false,
		String.class, Messages.get().provisioningItemDivulgeBlobsIntoPrompt(), ValidatorFactory.directoryExistsValidator()),
	AsyncThreadMax (Messages.get().provisioningItemAsyncThreadMaxDescription(), ProvisioningItemType.MandatoryWithDefault, true,
		Integer.class, Messages.get().provisioningItemAsyncThreadMaxPrompt(), ValidatorFactory.positiveIntegerValidator()),
	/**
	 * The data type is Integer but the validator is boolean, so the stored text must pass boolean
	 * validation.
	 */
	DemoHttpServer (Messages.get().provisioningItemDemoHttpServerDescription(), ProvisioningItemType.Hidden, false,
		Integer.class, Messages.get().provisioningItemDemoHttpServerPrompt(), ValidatorFactory.booleanValidator()),
	/**
	 * Only a parsed "true" makes fromConfigMap read EncryptionAlgorithm and EncryptionKeySize.
	 * Neither is mandatory for the XML, so both must be present whenever this is true.
	 */
	EncryptionAtRest (Messages.get().provisioningItemEncryptionAtRestDescription(), ProvisioningItemType.MandatoryWithDefault, false,
		Boolean.class, Messages.get().provisioningItemEncryptionAtRestPrompt(), ValidatorFactory.booleanValidator()),
	/**
	 * The data type is Integer but the value is passed straight through as a string to
	 * setEncryptionAlgorithm.
	 */
	EncryptionAlgorithm (Messages.get().provisioningItemEncryptionAlgorithmDescription(), ProvisioningItemType.Hidden, false,
		Integer.class, Messages.get().provisioningItemEncryptionAlgorithmPrompt(), ValidatorFactory.stringValidator()),
	/**
	 * Read with Long.valueOf, so a missing value here throws NumberFormatException when encryption
	 * is enabled.
	 */
	EncryptionKeySize (Messages.get().provisioningItemEncryptionKeySizeDescription(), ProvisioningItemType.Hidden, false,
		Integer.class, Messages.get().provisioningItemEncryptionKeySizePrompt(), ValidatorFactory.positiveIntegerValidator()),

	/**
	 * Stored as one text string; fromConfigMap silently drops the whole list if any entry fails to
	 * parse.
	 */
	RetiredVariantIds (
			Messages.get().provisioningItemRetiredVariantIdsDescription(),
			ProvisioningItemType.List, 
			false,
		Integer.class, 
		Messages.get().provisioningItemRetiredVariantIdsPrompt(), 
		ValidatorFactory.variantNumberValidator()),
	RetiredVariantsGate (Messages.get().provisioningItemRetiredVariantsGateDescription(), ProvisioningItemType.MandatoryWithDefault,
		false,
		Boolean.class, Messages.get().provisioningItemRetiredVariantsGatePrompt(), ValidatorFactory.booleanValidator()),

	/**
	 * anythingValidator accepts any value; fromConfigMap never reads this item.
	 */
	StorageCryptography (Messages.get().provisioningItemStorageCryptographyDescription(), ProvisioningItemType.Choice,
			false,
		String.class, Messages.get().provisioningItemStorageCryptographyPrompt(), ValidatorFactory.anythingValidator()),

	NfsMountPoint (Messages.get().provisioningItemNfsMountPointDescription(), ProvisioningItemType.Choice, false,
			String.class, Messages.get().provisioningItemNfsMountPointPrompt(), ValidatorFactory.directoryExistsValidator()),

	// MetadataRepresentation
	MetadataRepresentation (Messages.get().provisioningItemMetadataRepresentationDescription(), ProvisioningItemType.Choice, false,
		String.class, Messages.get().provisioningItemMetadataRepresentationPrompt(), ValidatorFactory.stringValidator()),

	// These items are all hidden and are the internal data tables for the items which are provisioned via AbstractMenuChoice elements. They
	// are required to exist to get the actual strings to be stored rather than the menu positions which are used within the
	// AbstractMenuChoice.
	ListOrdinal (Messages.get().provisioningItemListOrdinalDescription(), ProvisioningItemType.Hidden, false,  Integer.class,
		 Messages.get().provisioningItemListOrdinalPrompt(), ValidatorFactory.integerValidator()),
	/**
	 * Holds the real strings behind menu positions, so the stored value is text rather than an
	 * index.
	 */
	ChoiceList (Messages.get().provisioningItemChoiceListDescription(), ProvisioningItemType.Hidden, false, 
		String.class, Messages.get().provisioningItemChoiceListPrompt(), ValidatorFactory.stringValidator()),
	// - end of hidden items to support menu choices

	SuppressCreateMarkerFile (Messages.get().provisioningItemSuppressCreateMarkerFileDescription(), ProvisioningItemType.Hidden,
		false,  Boolean.class,
		 Messages.get().provisioningItemSuppressCreateMarkerFilePrompt(), ValidatorFactory.booleanValidator()),

	EnableCompression (Messages.get().enableCompressionDescription(), ProvisioningItemType.Optional, false,
		Boolean.class, Messages.get().enableCompressionPrompt(), ValidatorFactory.booleanValidator()),
	CompressionLevel (Messages.get().compressionLevelDescription(), ProvisioningItemType.Choice, false,
		String.class, Messages.get().compressionLevelPrompt(), ValidatorFactory.stringValidator()),
	/**
	 * The order of the constants is the order used by values(), and so the order of the menu and
	 * of the mandatory check.
	 */
	;

	/**
	 * Static method to validate a list of individual configuration values against the validator of the given item
	 * 
	 * @param item
	 * @param list
	 * @param context
	 * @throws ValidationException
	 */
	public static void validateItemList (ProvisioningItem item, List<?> list, String context) throws ValidationException
	{
		// Each element is validated through its toString form; a null element throws
		// NullPointerException, and an empty list passes.
		for (Object o : list)
			item.getValidator().validate(o.toString(), context);
	}

	private String description;
	private ProvisioningItemType itemType;
	private boolean mandatoryForXML;
	private String prompt;
	private Class<?> dataType;
	private AbstractValidator validator;

	ProvisioningItem (String description, ProvisioningItemType itemType, boolean mandatoryForXML, Class<?> dataType, String prompt,
			AbstractValidator customValidator)
	{
		this.description = description;
		this.itemType = itemType;
		this.mandatoryForXML = mandatoryForXML;
		this.dataType = dataType;
		this.prompt = prompt;
		this.validator = customValidator;
	}

	/**
	 * 
	 * @return short description of item
	 */
	public String getDescription () {
		return description;
	}

	/**
	 * 
	 * @return the kind of item, which determines how its value is obtained and processed
	 */
	public ProvisioningItemType getItemType ()
	{
		return this.itemType;
	}

	/**
	 * 
	 * @return if item is mandatory for generation of the Storage configuration XML
	 */
	public boolean isMandatoryForXML ()
	{
		return this.mandatoryForXML;
	}

	/**
	 * @return the prompt string used by the CLI to prompt for this item (a list object would require multiple prompts)
	 */
	public String getPrompt () {
		return prompt;
	}

	/**
	 * @return the dataType wherein values of this provisioningItem are stored
	 */
	public Class<?> getDataType () {
		return this.dataType;
	}

	/**
	 * @return the validator for this item
	 */
	public AbstractValidator getValidator () {
		return this.validator;
	}

	/**
	 * @return true if this item stored a boolean true or false value, false otherwise
	 */
	boolean isBoolean () {
		return this.getDataType() == Boolean.class;
	}

	/**
	 * indicates if an item specified in the supplied configuration list has had a value provided.
	 * <p>
	 * This method does not currently interrogate the values in any way, so for example Boolean values which are false would still be
	 * indicated as having values provided for it.
	 * 
	 * @param config
	 * @return true if the configuration contains an entry for this item
	 */
	public boolean hasValue (Map<ProvisioningItem, String> config) {
		// Only key presence counts: an empty string or "false" still counts as having a value.
		return config.containsKey(this);
	}

	/**
	 * 
	 * Build the StorageServerConfig object from the standard enumerated items provided in the supplied configuration as represented by
	 * the configMap. All items marked as mandatory for the XML must be present.
	 * <p>
	 * This is used to populate the {@code StorageProvisioningRequest} with the parameters discovered using the CLI.
	 * 
	 * @param config
	 * @return the populated storage server configuration
	 * @throws ValidationException if a mandatory item has no value
	 */
	public static StorageServerConfig fromConfigMap (Map<ProvisioningItem, String> config) throws ValidationException
	{
		// - first check that all the mandatory attributes are set
		for (ProvisioningItem item : values())
			if (item.isMandatoryForXML())
				if ( !item.hasValue(config))
					throw ValidationException.missingRequiredValue(item.getDescription());

		// - construct the actual SeverConfig bean...
		StorageServerConfig ssc = new StorageServerConfig();
		// Each item mandatory for the XML was checked above, so these get calls return non-null.
		// Integer.valueOf can still throw NumberFormatException on text that is not a number.
		ssc.setBucketName(config.get(BucketName));
		ssc.setBaseFilePath(config.get(BaseFilePath));
		ssc.setServiceName(config.get(ServiceName));
		// Boolean.valueOf gives false for any text other than a case-insensitive "true", never an
		// error.
		ssc.setStoreWithMD5Always(Boolean.valueOf(config.get(StoreWithMD5Always)));
		ssc.setMaximumLifespanInDays(Integer.valueOf(config.get(MaximumLifespanInDays)));
		ssc.setBufferSize(Integer.valueOf(config.get(BufferSize)));
		ssc.setReaperMementoDayCount(Integer.valueOf(config.get(ReaperMementoDayCount)));
		ssc.setReaperAcceptableMementoDayRange(Integer.valueOf(config.get(ReaperAcceptableMementoDayRange)));
		ssc.setReaperDelayTimeInMinutes(Integer.valueOf(config.get(ReaperDelayTimeInMinutes)));
		ssc.setAsyncThreadMax(Integer.valueOf(config.get(AsyncThreadMax)));
		// - this one is more complex
		if (Boolean.parseBoolean(config.get(EncryptionAtRest)))
		{
			EncryptionAtRestType ear = new EncryptionAtRestType();
			ear.setEncryptionAlgorithm(config.get(EncryptionAlgorithm));
			// Parsed as a long, then widened to BigInteger for the XML type.
			ear.setEncryptionKeySize(BigInteger.valueOf(Long.valueOf(config.get(EncryptionKeySize))));
			ssc.setEncryptionAtRest(ear);
		}

		// Now the "optional" items...

		if (AllowedPorts.hasValue(config))
		{
			// Clear before adding, so an existing list is replaced rather than appended to.
			ssc.getAllowedPorts().clear();
			ssc.getAllowedPorts().addAll(ProvisionerUtils.listFromTextString(config.get(AllowedPorts)));
		}
		if (RetiredVariantIds.hasValue(config))
		{
			ssc.getRetiredVariantIds().clear();
			try {
			ssc.getRetiredVariantIds().addAll(
				ProvisionerUtils.listFromTextInteger(RetiredVariantIds.name(), config.get(RetiredVariantIds))
				);
			} catch (ValidationException e) {
			  // If parsing fails partway, the partial list is cleared so no half-parsed ids are
			  // sent; the error itself is swallowed.
			  ssc.getRetiredVariantIds().clear();
			}
		}
		
		// SyncWrites is mandatory for the XML, so it is present here; any text other than "true"
		// becomes false.
		ssc.setSyncWrites(Boolean.valueOf(config.get(SyncWrites)));
		// A newly provisioned configuration is always sent as not retired.
		ssc.setRetired(false);
		
		// - discovery of this is optional as its presence changes the handling of Blob metadata storage and its initial setup.
		if (MetadataRepresentation.hasValue(config))
		{
			// The text must match a MetadataRepresentationType constant name exactly, or valueOf
			// throws IllegalArgumentException.
			ssc.setMetadataRepresentation(MetadataRepresentationType.valueOf(config.get(MetadataRepresentation)));
		} 
		
		if (DivulgeBlobsAt.hasValue(config))
		{
			// As above, the text must equal a DivulgeBlobsAtType constant name exactly.
			ssc.setDivulgeBlobsAt(DivulgeBlobsAtType.valueOf(config.get(DivulgeBlobsAt)));
		}
		
		if (DivulgeBlobsInto.hasValue(config))
		{
			ssc.setDivulgeBlobsInto(config.get(DivulgeBlobsInto));
		}
		
		if (EnableCompression.hasValue(config)) {
			ssc.setEnableCompression(Boolean.valueOf(config.get(EnableCompression)));
		}
		
		if (CompressionLevel.hasValue(config))
		{
			// The text must equal a CompressionLevelType constant name exactly, or
			// IllegalArgumentException is thrown.
			ssc.setCompressionLevel(CompressionLevelType.valueOf(config.get(CompressionLevel)));
		}
		
		return ssc;
	};
}
