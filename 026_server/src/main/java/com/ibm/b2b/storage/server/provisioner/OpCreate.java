/*
 * Creates a storage bucket variant, either from fixed demo settings or from answers gathered
 * interactively. The constructor applies default values to the inherited config map and, in demo
 * mode, fills it at once. run() skips prompting in demo mode and otherwise calls opPrompter, which
 * loops over the questions until they are confirmed. Each pass reloads defaults from the newest
 * existing variant directory's bucket.xml. run() then checks that the base directory exists, sets
 * the demo HTTP flag, and hands the map to a CreationProvisioner. Every step reads and writes that
 * one shared config map, so the order of puts decides which value wins.
 */
package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.DivulgeBlobsAtType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageServerConfig;
import com.ibm.b2b.provisioning.persistence.PersistenceException;
import com.ibm.b2b.storage.core.spi.exception.StoreFabricException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreNoUnusedVariantsException;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemStoreContextInitializer;
import com.ibm.b2b.storage.server.provisioner.validation.ValidationException;
import com.ibm.b2b.storage.server.provisioner.validation.ValidatorFactory;
import com.ibm.b2b.system.configuration.exception.SystemConfigurationException;

import java.io.IOException;
import java.math.BigInteger;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringUtils;

/**
 * Management component for create operation.
 */
public class OpCreate
    extends OpBase {

    /**
     * Mount point given on the command line, or null. In test mode the demo base path is built
     * under it instead of the fixed demo location.
     */
    private Path mountPoint = null;

    /**
     * Built once in the constructor from the NFS mount listing. opPrompter offers it only on OVA
     * systems, and the constructor uses it to warn when there are no choices.
     */
    private final ProvisioningChoiceMountPoint mountPointChooser;

    /**
     * Pattern for one "name: value" line of the configuration listing; it ends in its own newline,
     * so callers use print rather than println.
     */
    private static final String S_S_N = "{0}: {1}\n"; //$NON-NLS-1$

    /**
     * ctor
     *
     * @param demoMode
     *            - true for demo
     * @param testMode
     *            - true for testing without prompt to edit specific bucket and variant
     * @param mountPoint
     *            - mount point to pre-select, if present on the system
     * @param verbose
     *            - true to show verbose output
     *
     * @throws ValidationException
     *             - if the demo mount directory does not validate
     */
    public OpCreate(final boolean demoMode, final boolean testMode, final Path mountPoint,
            final boolean verbose) throws ValidationException {
        super(verbose, testMode);
        this.setDemoMode(demoMode);
        // Must be stored before initDemoMode runs, because the demo path in test mode is derived
        // from getMountPoint().
        this.setMountPoint(mountPoint);
        this.mountPointChooser =
            new ProvisioningChoiceMountPoint(new NfsManager(false, this.getReportStream()),
                mountPoint);

        // Warns up front, before any prompting, that an OVA system offers no NFS mount point to
        // pick.
        if (OSUtils.isOVA()) {
            if (!this.mountPointChooser.hasChoices()) {
                this.getReportStream().println();
                this.getReportStream().println(Messages.get().opCreateNoNFSWarning());
                this.getReportStream().println();
                this.getReportStream().flush();
            }
        }

        // Defaults go in first so the demo values put by initDemoMode replace them for the keys it
        // sets.
        setDefaultStorageConfigurationValues(this.getConfigMap(), this.isDemoMode());
        if (this.isDemoMode()) {
            this.initDemoMode();
        }
    }

    /**
     * Set up configMap with demo selections.
     *
     * @throws ValidationException
     */
    private void initDemoMode() throws ValidationException {
        /*
         * set up for 1st_provisioned/00
         */
        final String bucketname = "1st_provisioned"; //$NON-NLS-1$
        this.getConfigMap().put(ProvisioningItem.BucketName,
            bucketname);
        this.getConfigMap().put(ProvisioningItem.Variant, "0"); //$NON-NLS-1$
        // Derived from the bucket name and variant just put, so it must follow both puts; the demo
        // service is bucket "1st_provisioned" with variant "0".
        this.getConfigMap().put(ProvisioningItem.ServiceName,
            calculateVariantDirectoryName(this.getConfigMap()));

        // With test mode and a mount point of /tmp/m, the base path becomes /tmp/m/defaultmount;
        // otherwise the fixed demo location is used.
        Path demoBaseFilepath = Paths.get("/meg/storage", "defaultmount"); //$NON-NLS-1$ //$NON-NLS-2$
        if (this.isTestMode() && this.getMountPoint() != null) {
            demoBaseFilepath = Paths.get(this.getMountPoint().toString(), "defaultmount"); //$NON-NLS-1$
        }

        this.getConfigMap().put(ProvisioningItem.BaseFilePath, demoBaseFilepath.toString());
        // Outside test mode a missing demo directory throws ValidationException out of the
        // constructor, so no OpCreate is built.
        if (!this.isTestMode()) {
            ValidatorFactory.directoryExistsValidator()
                .validate(demoBaseFilepath.toString(),
                    Messages.get().opCreateDemoMountDirectoryDescription());
        }

        boolean nfs = false;
        /*
         * determine if this ova system has NFS in use, or if this is local
         */

        final Path mounttest = Paths.get(demoBaseFilepath.toString(), ".__ova_mounttest"); //$NON-NLS-1$
        // The presence of this marker file under the base path is the only test for NFS; the
        // result only changes the wording of the demo announcement.
        nfs = Files.exists(mounttest);

        /* pad variant id as provisioning will display as 0n in CLI */
        String v = this.getConfigMap().get(ProvisioningItem.Variant);
        // A one-character id is shown with a leading zero: "0" becomes "00", while "12" stays as
        // it is.
        if (v.length() < 2) {
            v = "0" + v; //$NON-NLS-1$
        }

        /*
         * announce the demo configuration
         */
        this.getReportStream().println();
        this.getReportStream().println();
        this.getReportStream().println(
            Messages.get().opCreateDemoModeAnnounce(nfs,
                this.getConfigMap().get(ProvisioningItem.BucketName), v,
                this.getConfigMap().get(ProvisioningItem.BaseFilePath)));

    }

    @Override
    public ProvisioningActor getActor(final String storageLocation) {
        // The storage location is not used; each call builds a new provisioner on the shared
        // report stream.
        return new CreationProvisioner(this.getReportStream(), this.isVerbose());
    }

    @Override
    public StorageServerConfigPersistableQueryManager getQueryManager(final String storageLocation)
            throws JAXBException {
        // Uses its own CreationProvisioner, separate from the actor that run() later obtains
        // through getActor.
        return new CreationProvisioner(this.getReportStream(), this.isVerbose()).getQueryManager();
    }

    @Override
    public void run()
            throws JAXBException, ValidationException, NumberFormatException,
            StoreInvalidValueException, IOException, PersistenceException,
            SystemConfigurationException, StoreFabricException, StoreNoUnusedVariantsException {

        // Demo mode has nothing to ask, because the constructor filled the map. A false result
        // from the prompter, meaning declined or aborted, ends run() without provisioning.
        if (!this.isDemoMode() && !this.opPrompter(this.getQueryManager(""))) { //$NON-NLS-1$
            return;
        }

        // Text that names the variant and bucket, passed to the validator for its error message.
        final String context =
            Messages.get()
                .opCreateContextDescription(this.getConfigMap().get(ProvisioningItem.Variant),
                    this.getConfigMap().get(ProvisioningItem.BucketName));

        // Runs in every mode, including demo and test. A missing base directory throws
        // ValidationException before anything is sent.
        ValidatorFactory.directoryExistsValidator()
            .validate(this.getConfigMap().get(ProvisioningItem.BaseFilePath), context);

        // HTTP server access in demo mode, only when the demo port is free
        this.getConfigMap().put(ProvisioningItem.DemoHttpServer,
            String.valueOf(this.isDemoMode() && this.isDemoHttpPortAvailable()));

        this.getReportStream().println();
        this.getReportStream().println();
        this.getReportStream().print(Messages.get().opCreateSendingRequestAnnounce());
        this.getReportStream().flush();

        // Passing null is harmless because getActor ignores its argument. The actor receives the
        // whole config map as built so far.
        final ProvisioningActor actor = this.getActor(null);
        actor.setStorageConfiguration(this.getConfigMap());
        actor.performProvisioning(true);

    }

    /*
     * Getters and setters apply to Create operation only
     */

    public Path getMountPoint() {
        return this.mountPoint;
    }

    public void setMountPoint(final Path mountPoint) {
        this.mountPoint = mountPoint;
    }

    /**
     * Load an item as string object from supplied config map.
     *
     * @param config
     *            - where to retrieve the value
     * @param item
     *            - which item to check
     * @param value
     *            - null for no change, else this value is set
     */
    private void getDefault(final Map<ProvisioningItem, String> config,
            final ProvisioningItem item, final Object value) {
        // A null value leaves the existing entry in place, so only settings found in bucket.xml
        // replace defaults. A non-null value is stored as its string form, for example Integer 30
        // becomes "30".
        if (value != null) {
            config.put(item, value.toString());
        }
    }

    /**
     * The original variant may have been created by RO, GUI or prior prov, so attempt to collect
     * the newest valid settings from the chosen variant directory as defaults, and prepare to
     * announce what was collected.
     *
     * @param config
     *            - target for defaults
     * @param chooser
     *            - list of variant directories
     * @param advancedMode
     *            - true for non-Easy Setup
     */
    public void loadDefaultsFromNewestVariant(final Map<ProvisioningItem, String> config,
            final ProvisioningChoiceVariants chooser, final boolean advancedMode) {
        // With no chooser or no variant directories the config map is left untouched and nothing
        // is printed.
        if (chooser == null || chooser.getVariantPathList() == null
            || chooser.getVariantPathList().size() == 0) {
            return;
        }

        FileTime newestTime = null;
        Path newestVariant = null;

        this.getReportStream().println(Messages.get().opCreateExaminingVariantsAnnounce());

        /* pick the most recently created variant directory */
        for (final Path p : chooser.getVariantPathList()) {
            // Keeps the directory with the latest creation time. The strict "< 0" test means a tie
            // keeps the earlier entry in list order. A directory whose attributes can't be read is
            // skipped.
            try {
                final BasicFileAttributes directoryAttributes =
                    Files.getFileAttributeView(p, BasicFileAttributeView.class)
                        .readAttributes();
                if (newestTime == null
                    || newestTime.compareTo(directoryAttributes.creationTime()) < 0) {
                    newestTime = directoryAttributes.creationTime();
                    newestVariant = p;
                }
            } catch (final IOException ignored) {
                // unreadable directories are skipped
            }
        }

        // Reached when every directory's attributes failed to read.
        if (newestVariant == null) {
            this.getReportStream().println(Messages.get().opCreateNoSuitableVariantsAnnounce());
            return;
        }

        // The directory name is parsed back into a numeric variant id. A parse failure
        // (NumberFormatException is an IllegalArgumentException) or a StoreInvalidValueException
        // leaves it null.
        Integer variantId = null;
        try {
            variantId =
                Integer
                    .valueOf(FileSystemStoreContextInitializer.getIdFromServiceName(String
                        .valueOf(newestVariant.getFileName())));
        } catch (final IllegalArgumentException ignored) {
            // ignore
        } catch (final StoreInvalidValueException e) {
            // ignore
        }

        if (variantId == null) {
            this.getReportStream().println(Messages.get().opCreateNoSuitableVariantsAnnounce());
            return;
        }

        final Path bucketXMLPath =
            Paths.get(newestVariant.toString(), "config", "bucket.xml"); //$NON-NLS-1$ //$NON-NLS-2$
        // Without a bucket.xml nothing is loaded and the "loaded defaults" message is not printed.
        if (Files.exists(bucketXMLPath)) {
            final StorageServerConfig ssc = getBucketXML(variantId.intValue(), bucketXMLPath);
            // A null result from getBucketXML stops loading without any message here.
            if (ssc == null) {
                return;
            }
            if (ssc.getEncryptionAtRest() != null) {
                final ProvisioningChoiceCryptography pcc = new ProvisioningChoiceCryptography();
                final String spec = ssc.getEncryptionAtRest().getEncryptionAlgorithm();
                final BigInteger length = ssc.getEncryptionAtRest().getEncryptionKeySize();

                // Encryption is loaded only when algorithm and key size are both present and the
                // cryptography chooser recognizes the pair (index other than -1). Otherwise any
                // encryption entries already in the map stay as they are.
                if (spec != null && length != null) {
                    final int ordinal = pcc.getChoiceIndex(spec, String.valueOf(length));
                    if (ordinal != -1) {
                        config.put(ProvisioningItem.EncryptionAtRest, Constants.STR_TRUE);
                        config.put(ProvisioningItem.EncryptionAlgorithm, spec);
                        config.put(ProvisioningItem.EncryptionKeySize, String.valueOf(length));
                    }
                }

            }
            /*
             * can not modify general base directory if OVA, so don't offer to load the default.
             */
            if (!OSUtils.isOVA()) {
                // On OVA the base directory is not loaded, so the value chosen from the NFS mount
                // points is not replaced.
                this.getDefault(config, ProvisioningItem.BaseFilePath, ssc.getBaseFilePath());
            }
            // These four settings are loaded in every mode; the block below adds the advanced ones
            // only when advancedMode is true.
            this.getDefault(config, ProvisioningItem.StoreWithMD5Always, ssc.isStoreWithMD5Always());
            this.getDefault(config, ProvisioningItem.MaximumLifespanInDays,
                ssc.getMaximumLifespanInDays());
            this.getDefault(config, ProvisioningItem.BufferSize, ssc.getBufferSize());

            if (advancedMode) {
                this.getDefault(config, ProvisioningItem.ReaperMementoDayCount,
                    ssc.getReaperMementoDayCount());
                this.getDefault(config, ProvisioningItem.ReaperAcceptableMementoDayRange,
                    ssc.getReaperAcceptableMementoDayRange());
                this.getDefault(config, ProvisioningItem.ReaperDelayTimeInMinutes,
                    ssc.getReaperDelayTimeInMinutes());
                this.getDefault(config, ProvisioningItem.AsyncThreadMax, ssc.getAsyncThreadMax());
                this.getDefault(config, ProvisioningItem.SyncWrites, ssc.isSyncWrites());
                this.getDefault(config, ProvisioningItem.DivulgeBlobsAt, ssc.getDivulgeBlobsAt());
                this.getDefault(config, ProvisioningItem.DivulgeBlobsInto, ssc.getDivulgeBlobsInto());
                this.getDefault(config, ProvisioningItem.EnableCompression, ssc.isEnableCompression());
                // The compression level is copied only when compression is enabled in bucket.xml;
                // otherwise any earlier level stays in the map.
                if (ssc.isEnableCompression()) {
                    this.getDefault(config, ProvisioningItem.CompressionLevel,
                        ssc.getCompressionLevel().value());
                }
            }

            // Names the variant directory the defaults came from, for example "bucket_03".
            this.getReportStream().println(
                Messages.get().opCreateLoadedDefaultsAnnounce(
                    newestVariant.getFileName().toString()));
        }

    }

    /*
     * Interactively collects the configuration of the variant to create; returns true once the
     * configuration is accepted.
     */
    @Override
    public boolean opPrompter(final StorageServerConfigPersistableQueryManager queryManager)
            throws NumberFormatException, StoreInvalidValueException, IOException,
            PersistenceException, JAXBException, ValidationException,
            StoreNoUnusedVariantsException {

        // Stays false until the end question is answered true, or test mode forces it; the loop
        // below repeats until then.
        boolean accepted = false;
        final Prompter prompter =
            this.createPrompter(this.getInputStream(), this.getReportStream());

        final ProvisioningChoiceCryptography cryptographyChooser =
            new ProvisioningChoiceCryptography();

        ProvisioningChoiceVariants variantChooser = null;

        final ProvisioningChoiceMetadata metadataChooser = new ProvisioningChoiceMetadata();
        // The metadata and divulge choices start from their chooser defaults and compression
        // starts off. bucket.xml defaults loaded later in the loop can replace the divulge and
        // compression entries.
        this.getConfigMap().put(ProvisioningItem.MetadataRepresentation,
            metadataChooser.getDefaultValue());

        final ProvisioningChoiceDivulgeBlobsAt divulgeBlobsAtChooser =
                new ProvisioningChoiceDivulgeBlobsAt();
        this.getConfigMap().put(ProvisioningItem.DivulgeBlobsAt, divulgeBlobsAtChooser
                .getDefaultValue());
        
        final  ProvisioningChoiceCompressionLevel compressionLevelChooser = 
                new ProvisioningChoiceCompressionLevel();
        this.getConfigMap().put(ProvisioningItem.EnableCompression, "false");

        final List<ProvisioningItem> displaySet = new ArrayList<>();

        this.getReportStream().println();
        this.getReportStream().println(Messages.get().opCreateInspectingConfigurationAnnounce());

        // Existing bucket names, used only to check whether the default bucket has already been
        // provisioned.
        final Set<String> bucketList = this.getBucketList(queryManager);

        boolean allowBucketNameChange = false;
        if (!this.isTestMode()) {
            // Outside test mode, an unset bucket name falls back to the default bucket.
            if (!ProvisioningItem.BucketName.hasValue(this.getConfigMap())) {
                this.getConfigMap().put(ProvisioningItem.BucketName, "1st_provisioned"); //$NON-NLS-1$
            }
        }

        // Outside test mode, a missing default bucket is only announced and the bucket name stays
        // locked. Otherwise the user is asked whether to begin, and may then change the bucket
        // name.
        if (!this.isTestMode() && !bucketList.contains("1st_provisioned")) { //$NON-NLS-1$
            this.getReportStream().println(
                Messages.get().opCreateDefaultBucketNotFoundAnnounce("1st_provisioned", //$NON-NLS-1$
                    "1st_provisioned")); //$NON-NLS-1$
        } else {
            this.getReportStream().println();
            this.getReportStream().println(Messages.get().opCreateStorageAlreadyProvisionedAnnounce());

            // Seeded as true before promptFor reads this item.
            this.getConfigMap().put(ProvisioningItem.AskBeginProvisioning, Constants.STR_TRUE);

            if (!Boolean
                .valueOf(prompter.promptFor(this.getConfigMap(),
                    ProvisioningItem.AskBeginProvisioning)).booleanValue()) {
                // Declining here makes run() return without provisioning.
                return false;
            }
            allowBucketNameChange = true;
        }

        while (!accepted) {
            // The list is rebuilt on each pass, so the summary shows only the items handled in the
            // current pass.
            displaySet.clear();
            String bucketName = ""; //$NON-NLS-1$
            if (ProvisioningItem.BucketName.hasValue(this.getConfigMap())) {
                bucketName =
                    Messages.get().opCreateForStorageBucketPrefix()
                        + this.getConfigMap().get(ProvisioningItem.BucketName);
                displaySet.add(ProvisioningItem.BucketName);
            }

            this.getReportStream().println();
            this.getReportStream().println();
            this.getReportStream().print(Messages.get().opCreateProvisioningStorageHeader(bucketName));
            this.getReportStream().println();
            this.getReportStream().println();

            /*
             * allowBucketNameChange is true only when the default bucket already exists or in
             * test mode
             */
            final String bucketname =
                prompter.askBucketName(this.getConfigMap(), displaySet, allowBucketNameChange);
            /*
             * when a different bucket is chosen, return mapping will be remapped, until then it is
             * not - refresh merely reloads the information in that mapping
             */

            if (variantChooser == null || !variantChooser.isSameBucket(bucketname)) {
                variantChooser =
                    new ProvisioningChoiceVariants(queryManager, bucketname, true, true, false);
                this.getConfigMap().remove(ProvisioningItem.Variant);
            }
            variantChooser.refresh();
            // Runs on every pass, so settings found in the newest bucket.xml replace what the map
            // held before the questions below are asked again.
            this.loadDefaultsFromNewestVariant(this.getConfigMap(), variantChooser,
                this.isAdvancedMode());

            prompter.askVariantId(this.getConfigMap(), displaySet, variantChooser, bucketname);

            prompter.askRetired(this.getConfigMap(), displaySet, variantChooser);

            /* do not use FQN, it requires bucket and variant ids to be present */
            this.getConfigMap().put(ProvisioningItem.ServiceName,
                calculateVariantDirectoryName(this.getConfigMap()));

            // ServiceName is always set
            displaySet.add(ProvisioningItem.ServiceName);

            /*
             * storage location is only asked for outside test mode
             */

            if (!this.isTestMode()) {
                // OVA systems pick from the NFS mount points, and others enter a directory. Test
                // mode asks neither, so BaseFilePath keeps its default or loaded value.
                if (OSUtils.isOVA()) {
                    prompter.askNfsMountPoint(this.getConfigMap(), displaySet, this.mountPointChooser);
                }
                /* non-OVA case */
                else {
                    prompter.askVariantDirectory(this.getConfigMap(), displaySet);
                }
            }

            prompter.askMD5Store(this.getConfigMap(), displaySet);

            prompter.askMaximumLifespanInDays(this.getConfigMap(), displaySet);

            prompter.askCryptoAtRest(this.getConfigMap(), cryptographyChooser, displaySet);

            prompter.askHTTPServer(this.getConfigMap(), displaySet);

            if (this.isAdvancedMode()) {
                prompter.askBufferSize(this.getConfigMap(), displaySet);
                prompter.askAsyncThreadMax(this.getConfigMap(), displaySet);
                prompter.askSyncWrites(this.getConfigMap(), displaySet);
                prompter.askReaperMementoDayCount(this.getConfigMap(), displaySet);
                prompter.askReaperAcceptableMementoDayRange(this.getConfigMap(), displaySet);
                prompter.askReaperDelayTimeInMinutes(this.getConfigMap(), displaySet);
                prompter.askMetadataRepresentation(this.getConfigMap(), metadataChooser, displaySet);
                prompter.askDivulgeBlobsAt(this.getConfigMap(), divulgeBlobsAtChooser, displaySet);
                // The target of divulged blobs is asked only when DivulgeBlobsAt is anything other
                // than NEVER.
                if (!DivulgeBlobsAtType.NEVER.name().equals(
                        this.getConfigMap().get(ProvisioningItem.DivulgeBlobsAt))) {
                    prompter.askDivulgeBlobsInto(this.getConfigMap(), displaySet);
                }
                prompter.askEnableCompression(this.getConfigMap(), displaySet);
                // The level is asked only once compression has been switched on in this pass.
                if (Boolean.valueOf(this.getConfigMap().get(
                        ProvisioningItem.EnableCompression))) {
                    prompter.askCompressionLevel(this.getConfigMap(), compressionLevelChooser,
                            displaySet);
                }
            }

            this.displaySelectedConfiguredOptions(displaySet, metadataChooser,
                    divulgeBlobsAtChooser, compressionLevelChooser);

            accepted =
                Boolean.parseBoolean(prompter.promptFor(this.getConfigMap(),
                    this.getEndQuestionItem()));
            // In test mode the loop always ends after one pass, whatever the answer.
            accepted = accepted || this.isTestMode();
        }
        return accepted;

    }

    /**
     * Prints each item in displaySet in order. Names are right-padded with dots to 32 characters,
     * so "BufferSize" (10 characters) gets 22 dots. Items without a special case print their raw
     * map value, which appears as "null" when absent.
     */
    private void displaySelectedConfiguredOptions(List<ProvisioningItem> displaySet,
            ProvisioningChoiceMetadata metadataChooser,
            ProvisioningChoiceDivulgeBlobsAt divulgeBlobsAtChooser,
            ProvisioningChoiceCompressionLevel compressionLevelChooser) {
        this.getReportStream().println();
        this.getReportStream().println();
        this.getReportStream().print(Messages.get().opCreateConfigurationItemsListHeader());
        this.getReportStream().flush();
        this.getReportStream().println();

        /* echo list of accomplished settings */
        for (final ProvisioningItem item : displaySet) {
            final String itemName = StringUtils.rightPad(item.name(), 32, "."); //$NON-NLS-1$
            switch (item) {
                case EncryptionAtRest:
                    String excerpt = ""; //$NON-NLS-1$
                    // When EncryptionAtRest is "true", the algorithm and key length are appended
                    // in brackets after the value.
                    if (Boolean.valueOf(this.getConfigMap().get(ProvisioningItem.EncryptionAtRest))) {
                        excerpt =
                            MessageFormat.format(" [{0} KeyLength={1}]", //$NON-NLS-1$
                                this.getConfigMap().get(ProvisioningItem.EncryptionAlgorithm),
                                this.getConfigMap().get(ProvisioningItem.EncryptionKeySize));
                    }
                    this.getReportStream().println(
                        MessageFormat.format("{0}: {1}{2}", itemName, //$NON-NLS-1$
                            this.getConfigMap().get(item), excerpt));
                    break;
                case AllowedPorts:
                // A missing value shows the not-available abbreviation instead of "null".
                case RetiredVariantIds:
                    String val;
                    val =
                        item.hasValue(this.getConfigMap()) ? this.getConfigMap().get(item)
                            : Messages.get().opCreateNotAvailableAbbreviation();
                    this.getReportStream().print(MessageFormat.format(S_S_N, itemName, val));
                    break;
                case MetadataRepresentation:
                    // Chooser items are shown through the chooser's own rendering of the map
                    // value. A null result omits the line entirely.
                    final String metaString = metadataChooser.valueFromConfig(this.getConfigMap());
                    if (metaString != null) {
                        this.getReportStream().print(MessageFormat.format(S_S_N, itemName, metaString));
                    }
                    break;
                case DivulgeBlobsAt:
                    final String divulgeBlobsAtString =
                            divulgeBlobsAtChooser.valueFromConfig(this.getConfigMap());
                    if (divulgeBlobsAtString != null) {
                        this.getReportStream().print(MessageFormat.format(S_S_N, itemName,
                                divulgeBlobsAtString));
                    }
                    break;
                case CompressionLevel:
                    final String compressionLevelAsString =
                            compressionLevelChooser.valueFromConfig(this.getConfigMap());
                    if (compressionLevelAsString != null) {
                        this.getReportStream().print(MessageFormat.format(S_S_N, itemName,
                                compressionLevelAsString));
                    }
                    break;
                default:
                    this.getReportStream().print(
                            MessageFormat.format(S_S_N, itemName,
                            this.getConfigMap().get(item)));
                    break;
            }
        }
        this.getReportStream().println();
        this.getReportStream().flush();

    }

    @Override
    public ProvisioningItem getEndQuestionItem() {
        // This item is asked at the end of each pass of opPrompter; a true answer ends the loop.
        return ProvisioningItem.ConfirmAcceptConfiguration;
    }

    /**
     * Builds the service name from the bucket name and variant id in the map; both are read as is,
     * even when one is absent.
     */
    public static String calculateVariantDirectoryName(final Map<ProvisioningItem, String> config) {
        final String bucketName = config.get(ProvisioningItem.BucketName);
        final String variantId = config.get(ProvisioningItem.Variant);
        return ProvisionerUtils.makeServiceName(bucketName, variantId);
    }

    /**
     * Tries to connect to port 9083 on the loopback address. A successful connection means
     * something already listens there, so the port counts as taken. An IOException such as a
     * refused connection means it is free. An unresolvable loopback counts as taken, with a
     * warning. Any opened socket is closed in the finally block.
     */
    public boolean isDemoHttpPortAvailable() {

        // a null host means the loopback address
        String host = null;

        Socket sock = null;
        boolean demoPortTaken = false;

        try {
            sock = new Socket(host, Integer.valueOf("9083").intValue()); //$NON-NLS-1$
            demoPortTaken = true;
        } catch (final UnknownHostException e1) {
            this.getReportStream().print(Messages.get().opCreateCouldNotResolveLoopbackWarning());
            this.getReportStream().flush();
            demoPortTaken = true;
        } catch (final IOException ex) {
            demoPortTaken = false;
        } finally {
            if (sock != null) {
                try {
                    sock.close();
                } catch (final IOException ignored) {
                    // ignore
                }
            }
        }
        return !demoPortTaken;
    }

}
