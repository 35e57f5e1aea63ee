/*
 * Declares text-producing methods for the provisioner, each returning a String and taking either
 * no arguments or a few plain values such as paths, names, indices, exit codes and bounds. Only
 * signatures appear, so an implementing class decides the wording and how any argument is placed
 * in the result. Callers hold an instance of an implementation and call the matching method
 * wherever text is needed, instead of building strings inline. Nothing here keeps state or needs
 * calls in any order, since each method is independent of the others.
 */
package com.ibm.b2b.storage.server.provisioner;

/**
 * As a Java interface, every method is implicitly public and abstract, so each implementing class
 * must define all of them. Adding a signature here stops every implementation from compiling until
 * it supplies the new method, and renaming one breaks each caller that uses the old name.
 */
public interface ProvisionerMessages
{
  /**
   * Receives the numeric exit code as an int, so callers pass the process result directly and any
   * formatting of that number is left to the implementation.
   */
  String abstractProvisionerCLIHelperGridFailure(int exitCode);

  String abstractProvisionerCLIHelperProvisioningError(String configName, String message);

  String abstractProvisionerCLIHelperVerboseComplete();

  String abstractProvisionerCLIHelperVerboseConnecting();

  String abstractProvisionerCLIHelperVerboseEnteringSetup();

  String abstractProvisionerCLIHelperVerboseExitingSetup();

  String abstractProvisionerCLIHelperVerboseSendingMessageFabric();

  String abstractProvisionerCLIHelperVerboseSendingRequest();

  String abstractProvisioningChoiceListIsNull();

  /**
   * Receives both the requested id and the list size as ints, for example 5 and 3 for a
   * three-entry list. The interface performs no comparison itself, so whatever check produced the
   * call happens in the caller.
   */
  String abstractProvisioningChoiceOutOfBounds(int id, int size);

  /**
   * Eight argument-free methods follow for the boolean validator. Each returns fixed text, so an
   * implementation can return constants without per-call work.
   */
  String booleanValidatorFalse();

  String booleanValidatorNo();

  String booleanValidatorSingleCharacterFalseAbbreviation();

  String booleanValidatorSingleCharacterNoAbbreviation();

  String booleanValidatorSingleCharacterTrueAbbreviation();

  String booleanValidatorSingleCharacterYesAbbreviation();

  String booleanValidatorTrue();

  String booleanValidatorYes();

  String bucketNameStringValidatorBucketRules();

  String creationProvisionerExceptionConfigNotInitialized();

  String deletionProvisionerVerboseUsingBaseFilePath(String path);

  String nfsManagerErrorNullNotAllowed();

  String noSpaceStringValidatorNotAllowed();

  String opBaseActivityComplete();

  String opBaseCouldNotFindBuckets();

  String opBaseErrorLoadingConfig(String reason);

  /**
   * Takes the bucket position as an int rather than a name, so the caller supplies the counter it
   * is iterating with.
   */
  String opBaseFoundBucket(int index);

  String opBaseInspectingConfiguration();

  String opBaseLoadingDefaults(String path);

  String opBasePromptResultantBaseFilePath(String path);

  String opBasePromptUsingStorage(String name);

  String opBaseSendingRequest();

  String opBaseYouHaveChosen(String configName);

  String opCreateConfigurationItemsListHeader();

  /**
   * The parameter order here is storage then bucket, the reverse of the announce method a few
   * lines below. Both are Strings, so the compiler will not catch swapped arguments at either call
   * site.
   */
  String opCreateContextDescription(String storage, String bucket);

  String opCreateCouldNotResolveLoopbackWarning();

  /**
   * Takes bucket first and storage second, the opposite order from the context description above.
   * A caller copying arguments between the two must swap them.
   */
  String opCreateDefaultBucketNotFoundAnnounce(String bucket, String storage);

  /**
   * Mixes one boolean with three Strings, and the port arrives as a String, not an int. A caller
   * holding a numeric port must convert it before calling.
   */
  String opCreateDemoModeAnnounce(boolean isDemoMode, String httpValue, String httpPort, String tmpValue);

  String opCreateDemoMountDirectoryDescription();

  String opCreateExaminingVariantsAnnounce();

  String opCreateForStorageBucketPrefix();

  String opCreateInspectingConfigurationAnnounce();

  String opCreateLoadedDefaultsAnnounce(String loadDefaultsPath);

  String opCreateNoNFSWarning();

  String opCreateNoSuitableVariantsAnnounce();

  String opCreateNotAvailableAbbreviation();

  String opCreateProvisioningStorageHeader(String storage);

  String opCreateSendingRequestAnnounce();

  String opCreateStorageAlreadyProvisionedAnnounce();

  String opPurgeConfigurationItemsHeader();

  String opPurgeInspectingConfigurationNotify();

  String opPurgeNoBucketsError();

  String opPurgeUsingLocationPrompt(String baseLocation);

  String prompterAllowPort();

  String prompterChoosePrompt(String item);

  String prompterChosenItemNotify(int choiceInt);

  String prompterEnterPrompt();

  String prompterNFSMounts();

  String prompterNoUnusedVariantsError(String baseFilePath);

  /**
   * Takes the rejected selection as an int while the permitted range comes as a single
   * preformatted String. The caller therefore decides how the range is written, for example as
   * "1-4", before passing it in.
   */
  String prompterSelectionOutOfRangeError(int item, String range);

  String prompterVariantDirectory();

  String prompterVariantExistsError(String variantDirectory);

  String provisionerUtilsCouldNotFindUTF8();

  String provisionerUtilsFailureInteger();

  String provisionerUtilsFailureToDecrypt();

  String provisionerUtilsKeyStoreNotValid();

  String provisionerUtilsNonEmpty();

  /**
   * Receives the rejected service name unchanged, so the implementation can echo exactly what was
   * supplied.
   */
  String provisionerUtilsSuppliedValueForServiceNameBadPattern(String serviceName);

  String provisioningChoiceDivulgeBlobsAtCreation();

  String provisioningChoiceDivulgeBlobsAtNever();

  String provisioningChoiceDivulgeBlobsAtPurge();

  String provisioningChoiceMetadataExtendedAttributes();

  String provisioningChoiceMetadataHeader();

  String provisioningChoiceVariantsQueryManagerNullError();

  String provisioningItemAllowedPortsDescription();

  String provisioningItemAllowedPortsGateDescription();

  String provisioningItemAllowedPortsGatePrompt();

  String provisioningItemAllowedPortsPrompt();

  String provisioningItemAskBeginProvisioningDescription();

  String provisioningItemAskBeginProvisioningPrompt();

  String provisioningItemAsyncThreadMaxDescription();

  String provisioningItemAsyncThreadMaxPrompt();

  String provisioningItemBaseFilePathDescription();

  String provisioningItemBaseFilePathPrompt();

  String provisioningItemBucketNameDescription();

  String provisioningItemBucketNamePrompt();

  String provisioningItemBufferSizeDescription();

  String provisioningItemBufferSizePrompt();

  String provisioningItemChoiceListDescription();

  String provisioningItemChoiceListPrompt();

  String provisioningItemConfirmAcceptConfirmationDescription();

  String provisioningItemConfirmAcceptConfirmationPrompt();

  String provisioningItemConfirmDeleteVariantDescription();

  String provisioningItemConfirmDeleteVariantPrompt();

  String provisioningItemConfirmRetireVariantDescription();

  String provisioningItemConfirmRetireVariantPrompt();

  String provisioningItemDemoHttpServerDescription();

  String provisioningItemDemoHttpServerPrompt();

  String provisioningItemDivulgeBlobsAtDescription();

  String provisioningItemDivulgeBlobsAtPrompt();

  String provisioningItemDivulgeBlobsIntoDescription();

  String provisioningItemDivulgeBlobsIntoPrompt();

  String provisioningItemEncryptionAlgorithmDescription();

  String provisioningItemEncryptionAlgorithmPrompt();

  String provisioningItemEncryptionAtRestDescription();

  String provisioningItemEncryptionAtRestPrompt();

  String provisioningItemEncryptionKeySizeDescription();

  String provisioningItemEncryptionKeySizePrompt();

  String provisioningItemHttpRestGateDescription();

  String provisioningItemHttpRestGatePrompt();

  String provisioningItemListOrdinalDescription();

  String provisioningItemListOrdinalPrompt();

  String provisioningItemMaximumLifespanInDaysDescription();

  String provisioningItemMaximumLifespanInDaysPrompt();

  String provisioningItemMetadataRepresentationDescription();

  String provisioningItemMetadataRepresentationPrompt();

  String provisioningItemNfsMountPointDescription();

  String provisioningItemNfsMountPointPrompt();

  String provisioningItemReaperAcceptableMementoDayRangeDescription();

  String provisioningItemReaperAcceptableMementoDayRangePrompt();

  String provisioningItemReaperDelayTimeInMinutesDescription();

  String provisioningItemReaperDelayTimeInMinutesGateDescription();

  String provisioningItemReaperDelayTimeInMinutesGatePrompt();

  String provisioningItemReaperDelayTimeInMinutesPrompt();

  String provisioningItemReaperMementoDayCountDescription();

  String provisioningItemReaperMementoDayCountPrompt();

  String provisioningItemRetiredVariantIdsDescription();

  String provisioningItemRetiredVariantIdsPrompt();

  String provisioningItemRetiredVariantsGateDescription();

  String provisioningItemRetiredVariantsGatePrompt();

  String provisioningItemServiceNameDescription();

  String provisioningItemServiceNamePrompt();

  String provisioningItemStorageCryptographyDescription();

  String provisioningItemStorageCryptographyPrompt();

  String provisioningItemStoreWithMD5AlwaysDescription();

  String provisioningItemStoreWithMD5AlwaysPrompt();

  String provisioningItemSyncWritesDescription();

  String provisioningItemSyncWritesPrompt();

  String provisioningItemVariantDescription();

  String provisioningItemVariantPrompt();

  String shellStorageProvisionerConfigErrorMessage(String input);

  String shellStorageProvisionerDemoValidAfterProvision();

  String shellStorageProvisionerErrorMessage(String input);

  String shellStorageProvisionerFabricErrorMessage(String input);

  String shellStorageProvisionerInvalidValueErrorMessage(String input);

  String shellStorageProvisionerIOErrorMessage(String input);

  String shellStorageProvisionerMarshallingErrorMessage(String input);

  String shellStorageProvisionerMountNeedsArgument();

  String shellStorageProvisionerMustSpecifyOne();

  String shellStorageProvisionerNoMessage();

  String shellStorageProvisionerOnlyOne();

  String shellStorageProvisionerPersistenceErrorMessage(String input);

  String shellStorageProvisionerProvisioningComplete();

  String shellStorageProvisionerRequiresArgument(String setting);

  String shellStorageProvisionerUnexpectedArgument(String argument);

  /**
   * Both arguments are Strings, message first and cause second. Reversing them still compiles, so
   * the order at each call site is the only guard.
   */
  String shellStorageProvisionerUnexpectedErrorHasOccurred(String message, String cause);

  String shellStorageProvisionerUnexpectedState();

  String shellStorageProvisionerUnrecognizedArgument(String argument);

  String shellStorageProvisionerUsageIntro();

  String shellStorageProvisionerValidationErrorMessage(String input);

  String storageServerConfigPersistableQueryManagerCannotUnmarshal(String fileName);

  String validationExceptionDescriptionAbsolutePath();

  String validationExceptionDescriptionBoolean();

  String validationExceptionDescriptionCreatable();

  String validationExceptionDescriptionDirectoryInvalid();

  String validationExceptionDescriptionInBounds();

  /**
   * Takes an int index, letting a caller report which position in a list of values was not an
   * integer.
   */
  String validationExceptionDescriptionInteger(int index);

  String validationExceptionDescriptionInvalid();

  String validationExceptionDescriptionModifiablePath();

  String validationExceptionDescriptionMustExist();

  String validationExceptionDescriptionNone();

  String validationExceptionDescriptionNonEmpty();

  String validationExceptionDescriptionNotNull();

  String validationExceptionDescriptionReadablePath();

  String validationExceptionDescriptionReadWrite();

  String validationExceptionDescriptionRequired();

  String validationExceptionDescriptionWritablePath();

  /**
   * Takes three Strings in the order namespace, item, contained, as does the invalid-content
   * method below. Arguments of the same type can be transposed without any compile error.
   */
  String validationExceptionErrorConfiguration(String namespace, String item, String contained);

  String validationExceptionErrorInvalidContent(String namespace, String item, String contained);

  String validationExceptionErrorMissingRequired(String namespace);

  String validationExceptionErrorMissingResource(String contained);

  String validationExceptionErrorNullValue(String namespace);

  /**
   * Namespace is a String, followed by three ints: the offending item, then the lower and upper
   * bounds. For a value of 12 against a range of 1 to 10, a call passes (namespace, 12, 1, 10).
   * Swapping the bounds still compiles.
   */
  String validationExceptionErrorOutOfBounds(String namespace, int item, int lowerBound, int upperBound);

  /**
   * This signature and the ones after it lack the prefix grouping used above but are still
   * abstract members. Every implementation must provide them as well.
   */
  String provisioningItemSuppressCreateMarkerFileDescription();

  String provisioningItemSuppressCreateMarkerFilePrompt();

  /**
   * Unlike the prefixed provisioning item methods, the compression description and prompt have
   * bare names. A search by the usual prefix will miss them.
   */
  String enableCompressionDescription();

  String enableCompressionPrompt();

  String compressionLevelDescription();

  String compressionLevelPrompt();

  /**
   * Three argument-free choice labels for compression close the interface, alongside the divulge
   * and metadata choice labels declared earlier.
   */
  String provisioningChoiceDefaultCompression();

  String provisioningChoiceBestCompression();

  String provisioningChoiceBestSpeed();
}
