/*
 * Pre-processes storage provisioning requests that arrive on two input queues, one for bucket
 * variants and one for reaper configuration, before they reach the general provisioning queue.
 * onMessage checks the body type and maps header type, subtype, action and body class to a
 * RequestType. It then dispatches to a method that validates the payload and does the local
 * file-system work: creating the store and key store, writing retire or delete marker files, or
 * looking up persisted configuration. The request is then rewritten as a DEPLOYABLE request with
 * an ALL subscription and forwarded through endpointSender. Any exception on these paths is turned
 * into a ProvisioningResponse error sent to the message's reply-to queue. startAction must run
 * before messages are handled, because it creates both input endpoints and the sender endpoint
 * that every forward uses.
 */
package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessageHeaders;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorLevelEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorMessageTextType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningProperties;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningResponse;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningResponseBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.ChangeConfig;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.DivulgeBlobsAtType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.EncryptionAtRestType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.MetadataRepresentationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageReaperConfig;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageServerConfig;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.TimeUnit;
import com.ibm.b2b.messagefabric.DefaultErrorHandler;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.MessageHandler;
import com.ibm.b2b.messagefabric.MessageHeaders;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.MessageHandlingException;
import com.ibm.b2b.messagefabric.message.MessageFactory;
import com.ibm.b2b.messagefabric.message.exception.MessageException;
import com.ibm.b2b.msgintfmk.core.BasicEndPointDestination;
import com.ibm.b2b.provisioning.entities.Persistable;
import com.ibm.b2b.provisioning.persistence.PersistenceException;
import com.ibm.b2b.provisioning.persistence.config.ConfigServicePersistence;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreConfigurationException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidStateException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreMD5MismatchException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseException;
import com.ibm.b2b.storage.core.utils.Utilities;
import com.ibm.b2b.storage.fs.impl.FileSystemStoreContextFactory;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemStoreContext;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemStoreContextInitializer;
import com.ibm.b2b.storage.fs.security.SecurityUtils;
import com.ibm.b2b.storage.fs.security.StorageKeyStoreManager;
import com.ibm.b2b.storage.reaper.configuration.Persistence;
import com.ibm.b2b.storage.server.configuration.StorageServerConfigurableService;
import com.ibm.b2b.storage.server.logging.StorageServerLogPortal;
import com.ibm.b2b.system.configuration.api.MemberConfigurationManager;
import com.ibm.b2b.system.configuration.exception.SystemConfigurationException;
import com.ibm.b2b.system.configuration.jpa.entities.member.MemberConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.MessageFormat;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringUtils;

public class StorageProvisioningPreProcessor implements MessageHandler {
    /**
     * Filler for the error response's required text fields, such as locale, node, mnemonics and
     * codes, and for body fields when no request is known.
     */
    private static final String EMPTY = "";
    /**
     * Shared reason text for every failed lookup of persisted configuration, whether a single id
     * or a bucket scan.
     */
    private static final String OBJECT_NOT_FOUND_IN_DATABASE = "object not found in database.";
    /**
     * Queue name that getProvisioningRequestEndpointName returns; startAction opens endpointSender
     * on it, and both forward methods send through that endpoint.
     */
    private static final String PROVISIONING_REQUEST_ENDPOINT = "requestProvisionQueue";
    /**
     * Reason text for the BufferSize, AsyncThreadMax and the three reaper-count checks in
     * validateStorageServerConfigFields.
     */
    private static final String MUST_BE_POSITIVE_INTEGER = "must be a positive integer [1..2147483647]";
    /**
     * Wildcard entry of allowedPorts; validateAllowedPorts accepts it only as the single element
     * of the list.
     */
    private static final String ASTERISK = "*";
    /**
     * Text reported as the offending value when a required value is absent.
     */
    private static final String STR_NULL = "null";
    /**
     * Source class name passed to the logp calls in reaperConfigUpdate and forwardPurgeRequest.
     */
    private static final String CLASSNAME = StorageProvisioningPreProcessor.class.getSimpleName();
    /**
     * Bound to the "s" prefix in createVariantUpdateRequestBody; the property key
     * "s:StorageServerConfig/Retired" resolves against it.
     */
    private static final String XML_STORAGE_NAMESPACE_URI = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/storage";

    /**
     * Header type that modifyRequest writes into every forwarded variant request, replacing the
     * type the client sent.
     */
    private static final String STORAGE_SERVER_CONFIGURABLE_SERVICE = "com.ibm.b2b.storage.server.configuration.StorageServerConfigurableService";
    /**
     * Header type that reaperConfigUpdate writes into forwarded reaper requests.
     */
    private static final String STORAGE_REAPER_CONFIGURABLE_SERVICE = "com.ibm.b2b.storage.reaper.configuration.StorageReaperConfigurableService";
    /**
     * Incoming header type that selects the variant branch of RequestType.fromMessageContext.
     */
    private static final String REQUEST_TYPE_STORAGE_BUCKET_VARIANT = "StorageBucketVariant";

    /**
     * Input queue for storage bucket variant provisioning requests.<br>
     * Message Body Type: ProvisioningRequest<br>
     * Message Sub-Body: {@link StorageServerConfig} or {@link ChangeConfig}<br>
     */
    private static final String PR_ND_STORAGE_BUCKET_VARIANT = "pr_nd_StorageBucketVariant";

    /**
     * Incoming header type that selects the reaper branch of RequestType.fromMessageContext.
     */
    private static final String REQUEST_TYPE_STORAGE_REAPER = "StorageReaperConfig";

    /**
     * Input queue for storage reaper configuration requests.<br>
     * Message Body Type: ProvisioningRequest<br>
     * Message Sub-Body: {@link StorageReaperConfig}<br>
     */
    private static final String PR_ND_STORAGE_REAPER = "pr_nd_StorageReaperConfig";

    /**
     * The only subtype accepted on incoming requests; fromMessageContext throws
     * IllegalArgumentException for any other value, including null.
     */
    private static final String NONDEPLOYABLE = "NONDEPLOYABLE";
    /**
     * Subtype stamped on every forwarded request, so outgoing messages never carry the incoming
     * NONDEPLOYABLE subtype.
     */
    private static final String DEPLOYABLE = "DEPLOYABLE";

    /**
     * Shared by the instance methods and the nested RequestType enum.
     */
    private static final StorageServerLogPortal LOG = new StorageServerLogPortal(StorageProvisioningPreProcessor.class);

    /**
     * Creates the two input endpoints and the sender in startAction, and a fresh reply endpoint
     * for each error response in handleErrorResponse.
     */
    private final EndPointFactory endPointFactory;

    /**
     * Wraps every outgoing ProvisioningRequest and ProvisioningResponse into a transport Message.
     */
    private final MessageFactory messageFactory;
    /**
     * Null until startAction; stopAction closes it only when set.
     */
    private EndPoint variantEndPoint;
    /**
     * Null until startAction; stopAction closes it only when set.
     */
    private EndPoint reaperEndPoint;
    /**
     * Used to forward requests to the provisioning request queue.
     */
    private EndPoint endpointSender;

    /**
     * Source of persisted StorageServerConfig XML by provisioning id, of the full variant list for
     * bucket checks, and of reaper configs by key.
     */
    private final ConfigServicePersistence configServicePersistence;
    /**
     * Holds one key store per variant under the alias "storage-" plus the service name;
     * variantCreate retrieves it and variantDelete removes it.
     */
    private final StorageKeyStoreManager storageKeyStoreManager;
    /**
     * May be null; getMemberId then leaves the member id as "unknown".
     */
    private final MemberConfigurationManager memberConfigManager;

    /**
     * Only stores collaborators; no endpoint exists until startAction is called.
     */
    public StorageProvisioningPreProcessor(final EndPointFactory endPointFactory, final MessageFactory messageFactory, final ConfigServicePersistence configServicePersistence, final StorageKeyStoreManager storageKeyStoreManager, final MemberConfigurationManager memberConfigurationManager) {
        this.endPointFactory = endPointFactory;
        this.messageFactory = messageFactory;
        this.configServicePersistence = configServicePersistence;
        this.storageKeyStoreManager = storageKeyStoreManager;
        this.memberConfigManager = memberConfigurationManager;
    }

    public String getProvisioningRequestEndpointName() {
        return PROVISIONING_REQUEST_ENDPOINT;
    }

    /**
     * Registers this object as the push handler on both input queues, so messages from either
     * queue enter onMessage; endpointSender is created afterwards and is the endpoint every
     * forward method sends through.
     */
    public void startAction() throws EndPointException {
        variantEndPoint = endPointFactory.createEndPoint(PR_ND_STORAGE_BUCKET_VARIANT, endPointFactory.createEndPointCreatorContext());
        variantEndPoint.createPushInputChannel(this.getClass().getSimpleName() + ".Variant", this);
        reaperEndPoint = endPointFactory.createEndPoint(PR_ND_STORAGE_REAPER, endPointFactory.createEndPointCreatorContext());
        reaperEndPoint.createPushInputChannel(this.getClass().getSimpleName() + ".Reaper", this);
        endpointSender = endPointFactory.createEndPoint(getProvisioningRequestEndpointName(), endPointFactory.createEndPointCreatorContext());
    }

    /**
     * Null checks let this run before startAction or after a start that failed part-way.
     */
    public void stopAction() throws EndPointException {
        if (variantEndPoint != null) {
            variantEndPoint.close();
        }
        if (reaperEndPoint != null) {
            reaperEndPoint.close();
        }
    }

    /**
     * The fully qualified class name serves as the handler id.
     */
    public String getId() {
        return this.getClass().getName();
    }

    /**
     * Returns a new DefaultErrorHandler on each call; no handler state is kept.
     */
    public MessageErrorHandler getMessageErrorHandler() {
        return new DefaultErrorHandler();
    }

    /**
     * Exceptions raised inside the try, including validation failures from the branch methods, are
     * caught and sent as an error response to the reply-to queue instead of propagating to the
     * transport.
     */
    public void onMessage(Message<?> msg) throws MessageHandlingException {
        final MessageHeaders headers = msg.getHeaders();
        // Stays null until the body type is confirmed; handleErrorResponse then fills the
        // response's id, type and subtype with empty strings.
        ProvisioningRequest provRequest = null;
        try {

            // A body of any other class gets an error response and nothing is forwarded.
            if (!(msg.getBody() instanceof ProvisioningRequest)) {
                handleErrorResponse(provRequest, headers.getCorrelationID(), headers.getReplyTo(), new StoreInvalidValueException("Provisioning request body type", msg.getBody().getClass().getCanonicalName(), ProvisioningRequest.class.getSimpleName()));
                return;
            }
            provRequest = (ProvisioningRequest) msg.getBody();

            // Serializing the whole request to XML costs time, so it happens only when FINE
            // logging is enabled.
            if (LOG.isLoggable(Level.FINE)) {
                LOG.getLogger().logp(Level.FINE, this.getClass().getSimpleName(), "onMessage", "\n" + requestToXML(provRequest) + "\n");
            }
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, MessageFormat.format("Received " + StorageProvisioningPreProcessor.NONDEPLOYABLE + " request on queue [{0}] with correlationId [{1}]", headers.getSentFrom(), headers.getCorrelationID()));
            }

            // Throws StoreInvalidValueException or IllegalArgumentException for a bad combination;
            // the catch below turns either into an error response.
            RequestType requestType = RequestType.fromMessageContext(headers, provRequest);
            switch (requestType) {
                case VARIANT_CREATE:
                    variantCreate(headers, provRequest);
                    break;
                case VARIANT_UPDATE:
                    variantUpdate(headers, provRequest);
                    break;
                case VARIANT_DELETE:
                    variantDelete(headers, provRequest);
                    break;
                // CREATE and UPDATE share one handler, because reaperConfigUpdate asks persistence
                // whether an UPDATE must become a CREATE.
                case REAPER_CONFIG_CREATE:
                    // fall through
                case REAPER_CONFIG_UPDATE:
                    reaperConfigUpdate(headers, provRequest);
                    break;
                case REAPER_CONFIG_DELETE:
                    reaperConfigDelete(headers, provRequest);
                    break;
                // Reached only if RequestType gains a constant without a case here.
                default:
                    handleErrorResponse(provRequest, headers.getCorrelationID(), headers.getReplyTo(), new IllegalStateException("Unknown RequestType " + requestType));
                    break;
            }
        } catch (Exception e) {
            handleErrorResponse(provRequest, headers.getCorrelationID(), headers.getReplyTo(), e);
        }
    }

    /**
     * Passes the body classes to the formatter so that whichever of them sits in the body's any
     * element can be written out.
     */
    private String requestToXML(ProvisioningRequest provRequest) throws JAXBException {
        return ProvisionerUtils.formatProvisioningRequest(provRequest, ProvisioningRequest.class, StorageServerConfig.class, StorageReaperConfig.class, ChangeConfig.class);
    }

    /**
     * 
     * @param headers
     *            (provided for logging and rollback)
     * @param provRequest
     * @throws EndPointException
     *             {@link #forwardVariantProvisioningRequest(ProvisioningRequest, String, String, String)}
     * @throws JAXBException
     *             {@link ProvisionerUtils#getStorageServerConfig(ProvisioningRequest)}
     * @throws ChannelException
     * @throws InterruptedException
     * @throws StoreParseException
     * @throws StoreCipherException
     * @throws StoreIOException
     * @throws StoreConfigurationException
     * @throws StoreMD5MismatchException
     * @throws StoreInvalidStateException
     * @throws StoreInvalidValueException
     *             {@link ProvisionerUtils#getStorageServerConfig(ProvisioningRequest)}
     * @throws MessageException
     *             {@link #forwardVariantProvisioningRequest(ProvisioningRequest, String, String, String)}
     * @throws PersistenceException
     */
    protected void variantCreate(MessageHeaders headers, ProvisioningRequest provRequest) throws EndPointException, MessageException, JAXBException, ChannelException, InterruptedException, StoreInvalidValueException, StoreParseException, StoreCipherException, StoreIOException, StoreConfigurationException, StoreMD5MismatchException, StoreInvalidStateException, PersistenceException {
        // Header id is used as the service name; validateStorageServerConfigFields requires it to
        // equal the config's serviceName.
        String serviceName = provRequest.getHeader().getId();
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, MessageFormat.format("Starting CREATE Provisioning Request for variant={0}", serviceName));
        }
        // Validation runs before the key store or the store is touched, so a rejected request
        // leaves no files or key store behind.
        StorageServerConfig storageServerConfig = ProvisionerUtils.getStorageServerConfig(provRequest);
        validateStorageServerConfigFields(provRequest.getHeader(), storageServerConfig);

        // True only when the representation is explicitly METADATA_AS_EXT_ATTRS; an absent
        // representation counts as false.
        boolean metaDataInExtAttr = storageServerConfig.getMetadataRepresentation() != null && storageServerConfig.getMetadataRepresentation().equals(MetadataRepresentationType.METADATA_AS_EXT_ATTRS);

        String baseFilePath = storageServerConfig.getBaseFilePath();
        // The whole validated config, serialized as XML, is handed to the store as its bucket file
        // contents.
        String bucketFileContents = ProvisionerUtils.getXMLString(storageServerConfig);
        // Presence of the EncryptionAtRest element alone sets the flag, even when algorithm and
        // key size are both left empty, which validateEncryptionAtRest allows.
        boolean isEncryptionAtRest = storageServerConfig.getEncryptionAtRest() != null;
        String bundleVersion = ProvisionerUtils.getBundleVersion(this.getClass());
        // Resolved before the store is created so the member id goes into the initialization map.
        String memberId = getMemberId(storageServerConfig);

        // A new random salt for each create; the same bytes go to the key store retrieval and to
        // the initialization map.
        byte[] encryptionSalt = SecurityUtils.getRandomSalt();
        // variantDelete rebuilds this alias from the header id, so both methods must use the same
        // prefix; for service name X the alias is "storage-X".
        String keyStoreAlias = "storage-" + serviceName;
        KeyStore keyStore = storageKeyStoreManager.retrieveRKSKeyStore(keyStoreAlias, encryptionSalt, true);

        Map<String, Object> config = FileSystemStoreContextInitializer.createFileSystemStoreContextInitializationMap(keyStore, serviceName, metaDataInExtAttr, baseFilePath, bucketFileContents, isEncryptionAtRest, bundleVersion, memberId, encryptionSalt, keyStoreAlias);

        // If store creation throws, the catch in onMessage reports it and neither the create
        // request nor any retire requests are forwarded.
        new FileSystemStoreContextFactory().createStoreContext("filesystem", config);

        // filesystem store created successfully so send the ProvReq out
        forwardVariantProvisioningRequest(provRequest, headers.getCorrelationID(), headers.getReplyTo(), headers.getSentFrom());

        // Retired variants are processed only after the create request has been forwarded, so a
        // failure among them is reported after the create is already on its way.
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, MessageFormat.format("Completed and Forwarded CREATE Provisioning Request for variant={0}", serviceName));
        }
        // now for each of the listed retired variants create a file to indicate they should be retired
        processRetiredVariantIds(storageServerConfig, headers.getReplyTo(), headers.getSentFrom(), headers.getCorrelationID());
    }

    /**
     * Falls back to "unknown" only when no manager is configured. When the manager throws,
     * currentMember stays null and is still passed to getMemberIdentifier, so that helper decides
     * the result for a missing member.
     */
    private String getMemberId(StorageServerConfig storageServerConfig) {
        String memberId = "unknown";
        if (memberConfigManager != null) {
            MemberConfiguration currentMember = null;
            try {
                currentMember = memberConfigManager.getCurrentMember();
            } catch (SystemConfigurationException e) {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, MessageFormat.format("Preprocessor could not retrieve member indentifier for bucket  [{0}]  ", storageServerConfig.getServiceName()));
                }
            }
            memberId = ProvisionerUtils.getMemberIdentifier(currentMember);
        }
        return memberId;
    }

    /**
     * 
     * @param headers
     *            (provided for logging and rollback)
     * @param provRequest
     * @throws EndPointException
     * @throws MessageException
     * @throws JAXBException
     * @throws ChannelException
     * @throws InterruptedException
     * @throws StoreParseException
     * @throws StoreMD5MismatchException
     * @throws StoreIOException
     * @throws StoreInvalidValueException
     * @throws PersistenceException
     */
    protected void variantUpdate(MessageHeaders headers, ProvisioningRequest provRequest) throws EndPointException, MessageException, JAXBException, ChannelException, InterruptedException, StoreParseException, StoreMD5MismatchException, StoreIOException, StoreInvalidValueException, PersistenceException {
        // Identifies the variant to change; the persisted config under this id is needed unless
        // marker creation is suppressed.
        final String provisioningId = provRequest.getHeader().getId();
        // Only the suppress flag is read from the ChangeConfig; the body is replaced before
        // forwarding.
        ChangeConfig changeConfig = ProvisionerUtils.getChangeConfig(provRequest);

        // only create retire marker if it is not disabled explicitly
        boolean suppressCreateMarkerFile = false;
        // The flag is a Boolean wrapper, and null counts as false, so a marker file is written by
        // default.
        if (changeConfig.isSuppressCreateMarkerFile() != null) {
            suppressCreateMarkerFile = changeConfig.isSuppressCreateMarkerFile();
        }
        if (!suppressCreateMarkerFile) {
            // set the pending marker file
            StorageServerConfig ssc = getConfigStorageServicePersisted(provisioningId);
            boolean isVariantRetired = false;
            // A null retired flag counts as not retired; a variant already marked retired gets no
            // new marker file.
            if (ssc.isRetired() != null) {
                isVariantRetired = ssc.isRetired();
            }
            if (!isVariantRetired) {
                createRetiredVariantFile(ssc);
            }
        }

        // The original ChangeConfig body is dropped: whatever it held, the forwarded update only
        // sets Retired to true.
        ProvisioningRequest provRequestWithBody = createVariantUpdateRequestBody(provRequest);
        forwardVariantProvisioningRequest(provRequestWithBody, headers.getCorrelationID(), headers.getReplyTo(), headers.getSentFrom());
    }

    /**
     * Passes both the persisted location and name and the values recorded in the variant's own
     * bucket file to createVariantRetireFile, so the marker reflects both sources.
     */
    private void createRetiredVariantFile(StorageServerConfig ssc) throws StoreParseException, StoreMD5MismatchException, StoreIOException, StoreInvalidValueException {
        String baseFilePath = ssc.getBaseFilePath();
        String serviceName = ssc.getServiceName();

        // read the configuration stored in the bucket file
        StorageServerConfig bucketssc = ProvisionerUtils.getBucketFileStorageServerConfig(baseFilePath, serviceName);
        // Values as written in the bucket file at creation time, which may differ from the
        // persisted config if it changed since.
        String baseFilePathInBucketXML = bucketssc.getBaseFilePath();
        String serviceNameInBucketXML = bucketssc.getServiceName();

        // The persisted base path is checked as a directory before the marker file is written into
        // it.
        ProvisionerUtils.validateDirectoryParameter("bucketBaseFilePath", baseFilePath);
        FileSystemStoreContext.createVariantRetireFile(baseFilePath, serviceName, baseFilePathInBucketXML, serviceNameInBucketXML);
    }

    /**
     * 
     * @param headers
     *            for logging and possibly forwarding the request to another queue
     * @param provRequest
     * @throws EndPointException
     *             reported to client
     * @throws MessageException
     * @throws JAXBException
     * @throws ChannelException
     * @throws InterruptedException
     * @throws StoreParseException
     * @throws StoreMD5MismatchException
     * @throws StoreInvalidValueException
     * @throws StoreIOException
     * @throws PersistenceException
     */
    protected void variantDelete(MessageHeaders headers, ProvisioningRequest provRequest) throws EndPointException, MessageException, JAXBException, ChannelException, InterruptedException, StoreParseException, StoreMD5MismatchException, StoreIOException, StoreInvalidValueException, PersistenceException {
        // The same id is used to find the persisted config, build the marker file and rebuild the
        // key store alias.
        final String provisioningId = provRequest.getHeader().getId();
        // Read only for the suppress flag; the body is forwarded unchanged at the end.
        ChangeConfig changeConfig = ProvisionerUtils.getChangeConfig(provRequest);
        // only create delete marker if it is not disabled explicitly
        boolean suppressCreateMarkerFile = false;
        // A null flag counts as false, so the delete marker is written by default.
        if (changeConfig.isSuppressCreateMarkerFile() != null) {
            suppressCreateMarkerFile = changeConfig.isSuppressCreateMarkerFile();
        }
        if (!suppressCreateMarkerFile) {
            // getBaseFilePath throws when the variant is not persisted, which ends the delete
            // before the key store is touched or anything is forwarded.
            StorageServerConfig bucketssc = ProvisionerUtils.getBucketFileStorageServerConfig(getBaseFilePath(provisioningId), provisioningId);
            String baseFilePathInBucketXML = bucketssc.getBaseFilePath();
            String serviceNameInBucketXML = bucketssc.getServiceName();
            // The encryption flag is taken from the bucket file, as recorded when the variant was
            // created.
            boolean isEncryptionAtRestInBucketXML = bucketssc.getEncryptionAtRest() != null;

            // The header id equals provisioningId, so this resolves the same persisted base path.
            String baseFilePath = getBaseFilePath(provRequest.getHeader().getId());

            ProvisionerUtils.validateDirectoryParameter("bucketBaseFilePath", baseFilePath);
            FileSystemStoreContext.createVariantDeleteFile(baseFilePath, provRequest.getHeader().getId(), baseFilePathInBucketXML, serviceNameInBucketXML, isEncryptionAtRestInBucketXML);
        }
        // delete the key store
        try {
            // Must match the alias built in variantCreate for the same service name.
            String keyStoreAlias = "storage-" + provisioningId;
            storageKeyStoreManager.removeRKSKeyStore(keyStoreAlias);
        } catch (StoreCipherException e) {
            // log but allow to continue on
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, MessageFormat.format("Failed to delete the Secret Key for storage bucket {0} .", provisioningId), e);
            }
        }

        // Unlike variantUpdate, the original body is forwarded as received.
        forwardVariantProvisioningRequest(provRequest, headers.getCorrelationID(), headers.getReplyTo(), headers.getSentFrom());
    }

    /**
     * 
     * @param headers
     * @param provRequest
     * @throws EndPointException
     * @throws JAXBException
     * @throws ChannelException
     * @throws InterruptedException
     * @throws MessageException
     * @throws StoreInvalidValueException
     * @throws PersistenceException
     */
    protected void reaperConfigUpdate(MessageHeaders headers, ProvisioningRequest provRequest) throws EndPointException, JAXBException, ChannelException, InterruptedException, MessageException, StoreInvalidValueException, PersistenceException {
        // Validates, turns the id into the reaper persistence key, confirms the bucket exists,
        // switches UPDATE to CREATE when nothing is persisted yet, stamps deployable routing, and
        // forwards the mutated request itself.
        final String methodName = "reaperConfigUpdate";

        // Logged at FINER without a level guard; the logger itself discards the record when FINER
        // is off.
        LOG.getLogger().logp(Level.FINER, CLASSNAME, methodName, MessageFormat.format("Request ID = {0}", provRequest.getHeader().getId()));

        // The cast holds because fromMessageContext already required a StorageReaperConfig body
        // for reaper CREATE and UPDATE.
        validateStorageReaperConfigFields(provRequest.getHeader(), (StorageReaperConfig) provRequest.getBody().getAny());

        // Convert the Provisioning Request ID to the persistence ID.
        // If the incoming request ID is a service name then only its bucket name
        // can be used for configuring the reaper.
        String bucketName = provRequest.getHeader().getId();
        // A variant service name is reduced to its bucket, so every variant of one bucket shares
        // one reaper config.
        if (FileSystemStoreContextInitializer.isServiceName(bucketName)) {
            bucketName = FileSystemStoreContextInitializer.getBucketFromServiceName(bucketName);
        }

        // Ensure that the bucket exists in persistence
        ensureBucketExists(bucketName);

        // Ensure that we check with persistence as to whether this request is an update or a create
        final String provisioningKey = Persistence.getStorageReaperConfigId(bucketName);
        // Header and body ids are both replaced so the forwarded request is keyed by the
        // persistence id.
        provRequest.getHeader().setId(provisioningKey);
        StorageReaperConfig cfg = (StorageReaperConfig) provRequest.getBody().getAny();
        cfg.setId(provisioningKey);

        // Only the UPDATE-to-CREATE direction is adjusted; a CREATE is forwarded as CREATE even if
        // a config already exists under this key.
        if (Action.UPDATE == Action.fromText(provRequest.getHeader().getAction())) {
            Persistable reaperConfigPersistable = configServicePersistence.getConfig(provisioningKey);
            if (reaperConfigPersistable == null) {
                LOG.getLogger().logp(Level.FINER, CLASSNAME, methodName, MessageFormat.format("Request ID = {0} was not found, changing action to CREATE", provisioningKey));
                provRequest.getHeader().setAction(Action.CREATE.name());
            } else {
                LOG.getLogger().logp(Level.FINER, CLASSNAME, methodName, MessageFormat.format("Request ID = {0} was found, action not changed from UPDATE", provisioningKey));
            }
        }

        // Same deployable header shape that modifyRequest builds for variant requests.
        provRequest.getHeader().setType(STORAGE_REAPER_CONFIGURABLE_SERVICE);
        provRequest.getHeader().setSubtype(DEPLOYABLE);
        ProvisioningRequest.Header.Subscriptions.Subscription subscription = new ProvisioningRequest.Header.Subscriptions.Subscription();
        subscription.setMembertype("ALL");
        ProvisioningRequest.Header.Subscriptions subscriptions = new ProvisioningRequest.Header.Subscriptions();
        subscriptions.getSubscription().add(subscription);
        provRequest.getHeader().setSubscriptions(subscriptions);

        // Sends this request object directly, so its own XMessageHeaders go out as received rather
        // than being rebuilt from the transport headers.
        forwardPurgeRequest(provRequest);
    }

    /**
     * Every reaper delete is answered with an error response; nothing is forwarded or removed.
     */
    protected void reaperConfigDelete(MessageHeaders headers, ProvisioningRequest provRequest) throws MessageHandlingException {
        handleErrorResponse(provRequest, headers.getCorrelationID(), headers.getReplyTo(), new StoreInvalidValueException("reaperConfigDelete", StorageProvisioningPreProcessor.STR_NULL, "Operation Not Supported"));
    }

    /**
     * For each retired variant id, builds a synthetic UPDATE request for that variant, writes its
     * retire marker file and forwards it as a retire update.
     */
    private void processRetiredVariantIds(StorageServerConfig storageServerConfig, String replyTo, String sentFrom, String correlationId) throws EndPointException, MessageException, JAXBException, ChannelException, InterruptedException, StoreParseException, StoreMD5MismatchException, StoreIOException, StoreInvalidValueException, PersistenceException {

        // A null list means nothing to retire; an empty list simply runs the loop zero times.
        if (storageServerConfig.getRetiredVariantIds() == null) {
            return;
        }

        // Retired ids are variant ids inside this same bucket.
        String bucketName = storageServerConfig.getBucketName();

        for (Integer retiredVariantId : storageServerConfig.getRetiredVariantIds()) {
            // Combines the bucket with each retired id to name the variant to retire.
            String serviceName = ProvisionerUtils.makeServiceName(bucketName, retiredVariantId);
            ProvisioningRequest provRequest = new ProvisioningRequest();
            ProvisioningRequest.Header head = new ProvisioningRequest.Header();
            head.setId(serviceName);
            // Only id and action are set here; modifyRequest supplies type, subtype and
            // subscriptions when forwarding.
            head.setAction(Action.UPDATE.name());
            provRequest.setHeader(head);

            // Throws when the retired variant has no persisted config; variants earlier in the
            // list have already been forwarded by then.
            StorageServerConfig ssc = getConfigStorageServicePersisted(serviceName);
            // Unlike variantUpdate, the retired flag is not checked here, so a marker is written
            // even for a variant already retired.
            createRetiredVariantFile(ssc);

            ProvisioningRequest provRequestWithBody = createVariantUpdateRequestBody(provRequest);

            // Reuses the create request's correlation id and reply-to, so every retire request and
            // any reply share that correlation id.
            forwardVariantProvisioningRequest(provRequestWithBody, correlationId, replyTo, sentFrom);
        }

    }

    /**
     * 
     * @param provRequest
     * @return ProvisioningProperties set with Retired=>true
     */
    private ProvisioningRequest createVariantUpdateRequestBody(ProvisioningRequest provRequest) {

        // Builds the retire body and sets it on the same request object it returns; the caller's
        // request is therefore changed.
        ProvisioningProperties provisioningProperties = new ProvisioningProperties();
        ProvisioningProperties.Properties properties = new ProvisioningProperties.Properties();
        ProvisioningProperties.Properties.Property property = new ProvisioningProperties.Properties.Property();
        // The "s" prefix in this key must match the prefix bound to the storage namespace below.
        property.setKey("s:StorageServerConfig/Retired");
        property.setValue(Boolean.toString(true));

        properties.getProperty().add(property);

        // Declared alongside "s" even though the property key uses only "s".
        ProvisioningProperties.Namespaces.Namespace provisioningNamespace = new ProvisioningProperties.Namespaces.Namespace();
        provisioningNamespace.setNs("p");
        provisioningNamespace.setUri("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/provisioning");

        ProvisioningProperties.Namespaces.Namespace storageNamespace = new ProvisioningProperties.Namespaces.Namespace();
        storageNamespace.setNs("s");
        storageNamespace.setUri(XML_STORAGE_NAMESPACE_URI);

        ProvisioningProperties.Namespaces namespaces = new ProvisioningProperties.Namespaces();
        namespaces.getNamespace().add(provisioningNamespace);
        namespaces.getNamespace().add(storageNamespace);

        provisioningProperties.setNamespaces(namespaces);
        provisioningProperties.setProperties(properties);
        ProvisioningRequest.Body body = new ProvisioningRequest.Body();
        body.setAny(provisioningProperties);
        // Replaces any body the request had, such as the ChangeConfig of an update.
        provRequest.setBody(body);

        return provRequest;

    }

    /**
     * Throws StoreInvalidValueException if the variant is not persisted, so callers can rely on a
     * config being present.
     */
    private String getBaseFilePath(String provisioningId) throws StoreInvalidValueException, StoreParseException, PersistenceException {

        StorageServerConfig ssc = getConfigStorageServicePersisted(provisioningId);
        return ssc.getBaseFilePath();

    }

    /**
     * Loads the persisted config by provisioning id and parses its stored XML back into a
     * StorageServerConfig.
     */
    private StorageServerConfig getConfigStorageServicePersisted(String provisioningId) throws StoreInvalidValueException, StoreParseException, PersistenceException {
        Persistable p = null;
        p = configServicePersistence.getConfig(provisioningId);
        // A missing entry becomes StoreInvalidValueException, which onMessage reports to the
        // requester.
        if (p == null) {
            throw new StoreInvalidValueException("PersistableObject for StorageServerConfig ", StorageProvisioningPreProcessor.STR_NULL, StorageProvisioningPreProcessor.OBJECT_NOT_FOUND_IN_DATABASE);
        } else {
            // new String(bytes) decodes with the platform default charset.
            byte[] bytes = p.getContent();

            return (StorageServerConfig) ProvisionerUtils.getObjectFromXMLString(new String(bytes), StorageServerConfig.class);
        }

    }

    /**
     * Runs on the request as received, before reaperConfigUpdate rewrites its ids.
     */
    private void validateStorageReaperConfigFields(ProvisioningRequest.Header provHeader, StorageReaperConfig storageReaperConfig) throws StoreInvalidValueException {
        String provisioningId = provHeader.getId();
        String reaperConfigId = storageReaperConfig.getId();

        // Header and body must name the same target, e.g. header "b1" with body "b1"; a mismatch
        // is reported as "b1!=<body id>".
        if (!provisioningId.equals(reaperConfigId)) {
            throw new StoreInvalidValueException("reaperConfigId", provisioningId + "!=" + reaperConfigId, "header ID must be the same as body id");
        }

        // Clients must address a bucket or variant; the reaper key form is produced internally by
        // reaperConfigUpdate.
        if (Persistence.isStorageReaperConfigId(reaperConfigId)) {
            throw new StoreInvalidValueException("id", reaperConfigId, "must be a bucket name or a varient id");
        }

        // Checked in order: value present, unit present, unit DAYS; only DAYS passes.
        if (storageReaperConfig.getReapBlobsOlderThan() == null) {
            throw new StoreInvalidValueException("getReapBlobsOlderThan", StorageProvisioningPreProcessor.STR_NULL, "ReapBlobsOlderThan is required.");
        }
        if (storageReaperConfig.getReapBlobsOlderThan().getUnit() == null) {
            throw new StoreInvalidValueException("getReapBlobsOlderThan.unit", StorageProvisioningPreProcessor.STR_NULL, "getReapBlobsOlderThan.unit is required.");
        }
        if (storageReaperConfig.getReapBlobsOlderThan().getUnit() != TimeUnit.DAYS) {
            throw new StoreInvalidValueException("getReapBlobsOlderThan.unit", storageReaperConfig.getReapBlobsOlderThan().getUnit().toString(), "Must specify unit as DAYS");
        }

    }

    @SuppressWarnings("nls")
    private void ensureBucketExists(String bucketName) throws StoreInvalidValueException {
        // Finds a persisted variant whose id reduces to the bucket name; a persistence error, a
        // null result or no match all become the same not-found StoreInvalidValueException.
        Persistable[] variants = null;

        LOG.log(Level.FINER, MessageFormat.format("ensureBucketExists: looking for bucket=[{0}]", bucketName));

        try {
            // Every persisted variant config of the storage server service type is loaded and
            // scanned one by one.
            variants = configServicePersistence.getAllConfig(StorageServerConfigurableService.class.getName());
        } catch (PersistenceException pe) {
            // The persistence error is kept as the cause.
            throw new StoreInvalidValueException("bucketName", bucketName, StorageProvisioningPreProcessor.OBJECT_NOT_FOUND_IN_DATABASE, pe);
        }
        if (variants == null) {
            throw new StoreInvalidValueException("bucketName", bucketName, StorageProvisioningPreProcessor.OBJECT_NOT_FOUND_IN_DATABASE);
        }

        boolean found = false;
        for (Persistable p : variants) {
            LOG.log(Level.FINER, MessageFormat.format("ensureBucketExists: got variant=[{0}] with type=[{1}]", FileSystemStoreContextInitializer.getBucketFromServiceName(p.getId()), p.getType()));
            // The match is on the bucket part of each variant id, so any one variant of the bucket
            // is enough.
            if (bucketName.equals(FileSystemStoreContextInitializer.getBucketFromServiceName(p.getId()))) {
                found = true;
                break;
            }
        }
        if (!found) {
            throw new StoreInvalidValueException("bucketName", bucketName, StorageProvisioningPreProcessor.OBJECT_NOT_FOUND_IN_DATABASE);
        }

    }

    /**
     * Some fields are validated only for consistency (bufferSize > 0).
     * 
     * @param provHeader
     * @param storageServerConfig
     * @throws StoreInvalidValueException
     */
    @SuppressWarnings("nls")
    private void validateStorageServerConfigFields(ProvisioningRequest.Header provHeader, StorageServerConfig storageServerConfig) throws StoreInvalidValueException {
        // Validation order: bucket and service names, id match, base path, divulge settings,
        // ports, retired rules, numeric ranges, encryption, compression; the first failure throws
        // and stops the rest.
        String provisioningId = provHeader.getId();

        String serviceName = storageServerConfig.getServiceName();
        String bucketName = storageServerConfig.getBucketName();

        // verify service name vs bucket name
        Utilities.validateBucketName(bucketName);
        Utilities.validateServiceName(bucketName, serviceName);

        // Reported with the config's service name as the value and the header id as the expected
        // text.
        if (!serviceName.equals(provisioningId)) {
            throw new StoreInvalidValueException("serviceName", serviceName, provisioningId);
        }

        // Checked before validateDivulgeConfig, which compares canonical forms of this path.
        ProvisionerUtils.validateDirectoryParameter("bucketBaseFilePath", storageServerConfig.getBaseFilePath());
        validateDivulgeConfig(storageServerConfig);
        validateAllowedPorts(storageServerConfig);

        String action = provHeader.getAction();
        Boolean retired = storageServerConfig.isRetired();
        // "CREATE" is matched exactly, so a new variant cannot start out retired.
        if (action != null && retired != null && action.equals("CREATE") && retired.booleanValue()) {
            throw new StoreInvalidValueException("action/retired", "CREATE/true", "no retired on create");
        }
        validateRetiredVariantIds(storageServerConfig, serviceName);

        // Optional; when present it must be at least 1.
        if (storageServerConfig.getBufferSize() != null) {
            int bufSize = storageServerConfig.getBufferSize().intValue();
            if (bufSize <= 0 || bufSize > Integer.MAX_VALUE) {
                throw new StoreInvalidValueException("BufferSize", String.valueOf(bufSize), StorageProvisioningPreProcessor.MUST_BE_POSITIVE_INTEGER);
            }

        }

        // Optional; when present, 1 to 3650 inclusive, so 0 and 3651 are both rejected.
        if (storageServerConfig.getMaximumLifespanInDays() != null) {
            int mld = storageServerConfig.getMaximumLifespanInDays().intValue();
            if (mld < 1 || mld > 3650) {
                throw new StoreInvalidValueException("MaximumLifespanInDays", String.valueOf(mld), "must be a number from 1 to 3650");
            }
        }

        // Optional; when present it must be at least 1.
        if (storageServerConfig.getAsyncThreadMax() != null) {
            int asyncThread = storageServerConfig.getAsyncThreadMax().intValue();
            if (asyncThread <= 0 || asyncThread > Integer.MAX_VALUE) {
                throw new StoreInvalidValueException("AsyncThreadMax", String.valueOf(asyncThread), StorageProvisioningPreProcessor.MUST_BE_POSITIVE_INTEGER);
            }
        }

        validateEncryptionAtRest(storageServerConfig);

        // This and the two reaper values below are required to be at least 1.
        if (storageServerConfig.getReaperMementoDayCount() <= 0 || storageServerConfig.getReaperMementoDayCount() > Integer.MAX_VALUE) {
            throw new StoreInvalidValueException("ReaperMementoDayCount", String.valueOf(storageServerConfig.getReaperMementoDayCount()), StorageProvisioningPreProcessor.MUST_BE_POSITIVE_INTEGER);
        }

        if (storageServerConfig.getReaperAcceptableMementoDayRange() <= 0 || storageServerConfig.getReaperAcceptableMementoDayRange() > Integer.MAX_VALUE) {
            throw new StoreInvalidValueException("ReaperAcceptableMementoDayRange", String.valueOf(storageServerConfig.getReaperAcceptableMementoDayRange()), StorageProvisioningPreProcessor.MUST_BE_POSITIVE_INTEGER);
        }

        if (storageServerConfig.getReaperDelayTimeInMinutes() <= 0 || storageServerConfig.getReaperDelayTimeInMinutes() > Integer.MAX_VALUE) {
            throw new StoreInvalidValueException("ReaperDelayTimeInMinutes", String.valueOf(storageServerConfig.getReaperDelayTimeInMinutes()), StorageProvisioningPreProcessor.MUST_BE_POSITIVE_INTEGER);
        }

        // Compression enabled with no level is rejected; the level's value itself is not checked
        // here.
        if (storageServerConfig.isEnableCompression() != null && storageServerConfig.isEnableCompression() && storageServerConfig.getCompressionLevel() == null) {
            throw new StoreInvalidValueException("CompressionLevel", "Compression Level is not set", "Compression Level should be always set if Compression is enabled");
        }

    }

    /**
     * The list may not name the variant being provisioned, and each id must lie in 0 to 63. The
     * self check runs first: for own id 3 and list [1, 3] the error names 3.
     */
    private void validateRetiredVariantIds(StorageServerConfig storageServerConfig, String serviceName) throws StoreInvalidValueException {
        if (storageServerConfig.getRetiredVariantIds() != null) {
            // The variant's own id is taken from its service name and boxed so that contains can
            // compare it with the list's Integers.
            Integer serviceId = Integer.valueOf(FileSystemStoreContextInitializer.getIdFromServiceName(serviceName));
            if (storageServerConfig.getRetiredVariantIds().contains(serviceId)) {
                throw new StoreInvalidValueException("RetiredVariantIds", String.valueOf(serviceId), "RetiredVariantIds list cannot contain the id for the provisioned variant");
            }
            for (Integer in : storageServerConfig.getRetiredVariantIds()) {
                if (in.intValue() < 0 || in.intValue() > 63) {
                    throw new StoreInvalidValueException("RetiredVariantId", String.valueOf(in), "in [0..63]");
                }
            }
        }

    }

    @SuppressWarnings("nls")
    private void validateAllowedPorts(StorageServerConfig storageServerConfig) throws StoreInvalidValueException {
        // A null or empty list passes. ["*"] passes, ["*", "80"] and ["*", "*"] fail the mix
        // check, ["80", "abc"] fails on "abc", and ["70000"] fails the range.
        List<String> allowedPorts = storageServerConfig.getAllowedPorts();
        if (allowedPorts != null) {
            if (allowedPorts.contains(ASTERISK) && allowedPorts.size() != 1) {
                throw new StoreInvalidValueException("allowedPorts", allowedPorts.toString(), "cannot mix * with port numbers");
            }
            for (String s : allowedPorts) {
                if (s.equals(ASTERISK)) {
                    continue;
                }
                try {
                    int val = Integer.valueOf(s).intValue();
                    if (val < 1 || val > 65535) {
                        throw new StoreInvalidValueException("allowedPorts", s, "[1..65535] or *");
                    }
                } catch (NumberFormatException nfe) {
                    // Only NumberFormatException is caught here; the range error thrown inside the
                    // try passes through unchanged.
                    throw new StoreInvalidValueException("allowedPorts", s, "[1..65535] or *", nfe);
                }
            }
        }
    }

    /**
     * Verify that encryptionAlgo and encryptionKeySize form a supported combination.<br>
     * Disallow empty strings.
     * 
     * @param storageServerConfig
     * @throws StoreInvalidValueException
     */
    private void validateEncryptionAtRest(StorageServerConfig storageServerConfig) throws StoreInvalidValueException {
        // An empty algorithm string counts as absent and a missing key size is held as -1, giving
        // four cases: neither set passes, only one set fails naming the missing field, and both
        // set must be a supported pair.
        if (storageServerConfig.getEncryptionAtRest() == null) {
            // EncryptionAtRest is optional
            return;
        }
        EncryptionAtRestType e = storageServerConfig.getEncryptionAtRest();
        String encryptionAlgo = StringUtils.isEmpty(e.getEncryptionAlgorithm()) ? null : e.getEncryptionAlgorithm();
        int encryptionKeySize = e.getEncryptionKeySize() == null ? -1 : e.getEncryptionKeySize().intValue();
        if (encryptionAlgo == null) {
            if (encryptionKeySize == -1) {
                // neither set: allowed
                return;
            }
            throw new StoreInvalidValueException("EncryptionAtRest.EncryptionAlgorithm", StorageProvisioningPreProcessor.STR_NULL, "!= null");
        } else {
            if (encryptionKeySize == -1) {
                throw new StoreInvalidValueException("EncryptionAtRest.EncryptionKeySize", StorageProvisioningPreProcessor.STR_NULL, "!= null");
            } else {
                // both set
                // validate that such a combination is possible
                // if the combination is invalid, the list of valid combinations is given
                ProvisioningChoiceCryptography pcc = new ProvisioningChoiceCryptography();
                // A negative index means the pair is unsupported, and the error lists every
                // accepted choice.
                int choice = pcc.getChoiceIndex(encryptionAlgo, String.valueOf(encryptionKeySize));
                if (choice < 0) {
                    // The {1,number} format uses locale grouping, so 1024 prints as "1,024" in an
                    // English locale.
                    String val = MessageFormat.format("{0} KeyLength={1,number}", encryptionAlgo, encryptionKeySize);
                    throw new StoreInvalidValueException("EncryptionAtRest", val, "must be one of: " + StringUtils.join(pcc.getChoices(), ", ")); //$NON-NLS-1$ //$NON-NLS-2$
                }

            }
        }

    }

    /**
     * 
     * @param request
     * @param correlationId
     * @param replyTo
     * @param sentFrom
     * @throws EndPointException
     * @throws MessageException
     * @throws JAXBException
     * @throws ChannelException
     * @throws InterruptedException
     */
    private void forwardVariantProvisioningRequest(ProvisioningRequest request, String correlationId, String replyTo, String sentFrom) throws EndPointException, MessageException, JAXBException, ChannelException, InterruptedException {
        // Opens a new output channel on endpointSender for each forward and closes it in the
        // finally; a send failure propagates, while a close failure is only logged at FINE.
        OutputChannel outputChannel = null;
        try {
            final String outchannelName = "StorageProvisioningPreProcessor";
            outputChannel = endpointSender.createOutputChannel(outchannelName);

            // The outgoing message is rebuilt from the incoming reply-to, sent-from and
            // correlation id rather than sending the request object as received.
            Message<?> modifiedRequest = modifyRequest(request, correlationId, replyTo, sentFrom);

            if (LOG.isLoggable(Level.FINE)) {
                LOG.getLogger().logp(Level.FINE, this.getClass().getSimpleName(), "forwardRequest", "\n" + requestToXML((ProvisioningRequest) modifiedRequest.getBody()) + "\n");
            }

            // Throws when startAction has not run, since endpointSender is still null.
            outputChannel.send(modifiedRequest);

            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, MessageFormat.format("Forwarded request to provisioner on queue [{0}] with correlationId [{1}]", sentFrom, correlationId));
            }
        } finally {
            if (outputChannel != null) {
                try {
                    outputChannel.close();
                } catch (ChannelException ce) {
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.log(Level.FINE, "Exception closing OutputChannel", ce); //$NON-NLS-1$
                    }
                }
            }

        }
    }

    /**
     * Same channel handling as forwardVariantProvisioningRequest, but the request is sent exactly
     * as reaperConfigUpdate prepared it, including its own XMessageHeaders.
     */
    private void forwardPurgeRequest(ProvisioningRequest request) throws EndPointException, JAXBException, ChannelException, InterruptedException, MessageException {
        final String methodName = "forwardPurgeRequest";
        OutputChannel outputChannel = null;
        try {
            final String outchannelName = "StorageProvisioningPreProcessor";
            outputChannel = endpointSender.createOutputChannel(outchannelName);

            if (LOG.isLoggable(Level.FINE)) {
                LOG.getLogger().logp(Level.FINE, this.getClass().getSimpleName(), methodName, "\n" + requestToXML(request) + "\n");
            }

            outputChannel.send(messageFactory.createMessage(request));

            if (LOG.isLoggable(Level.FINE)) {
                // Reads routing values from the request's own XMessageHeaders, not from the
                // transport headers.
                LOG.log(Level.FINE, MessageFormat.format("Forwarded request to provisioner on queue [{0}] with correlationId [{1}]", request.getHeaders().getSentFrom(), request.getHeaders().getCorrelationId()));
            }
        } finally {
            if (outputChannel != null) {
                try {
                    outputChannel.close();
                } catch (ChannelException ce) {
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.log(Level.FINE, "Exception closing OutputChannel", ce); //$NON-NLS-1$
                    }
                }
            }

        }
    }

    /**
     * Copies only id and action from the original header; type, subtype and subscriptions are
     * replaced with the deployable storage-server values, and the body is taken from the original
     * request.
     */
    private Message<?> modifyRequest(ProvisioningRequest request, String correlationId, String replyTo, String sentFrom) throws MessageException {
        ProvisioningRequest modifiedreq = new ProvisioningRequest();
        XMessageHeaders xheader = new XMessageHeaders();
        xheader.setCorrelationId(correlationId);
        xheader.setReplyTo(replyTo);
        xheader.setSentFrom(sentFrom);
        modifiedreq.setHeaders(xheader);
        ProvisioningRequest.Header head = new ProvisioningRequest.Header();
        head.setId(request.getHeader().getId());
        head.setAction(request.getHeader().getAction());
        head.setType(STORAGE_SERVER_CONFIGURABLE_SERVICE);
        head.setSubtype(DEPLOYABLE);
        ProvisioningRequest.Header.Subscriptions.Subscription subscription = new ProvisioningRequest.Header.Subscriptions.Subscription();
        subscription.setMembertype("ALL");
        ProvisioningRequest.Header.Subscriptions subscriptions = new ProvisioningRequest.Header.Subscriptions();
        subscriptions.getSubscription().add(subscription);
        head.setSubscriptions(subscriptions);
        modifiedreq.setHeader(head);
        modifiedreq.setBody(request.getBody());
        return messageFactory.createMessage(modifiedreq);
    }

    /**
     * 
     * @param provRequest
     * @param correlationId
     * @param replyTo
     * @param e
     * @return
     * @throws MessageException
     */
    @SuppressWarnings("nls")
    public Message<?> prepareErrorResponse(ProvisioningRequest provRequest, final String correlationId, final String replyTo, final Exception e) throws MessageException {
        // Builds a ProvisioningResponse with status PROV_REQ_VALIDATION_FAILED for every
        // exception, whatever its cause, addressed by reply-to and correlation id.
        XMessageHeaders head = new XMessageHeaders();
        head.setReplyTo(replyTo);
        head.setCorrelationId(correlationId);
        ProvisioningResponse provResponse = new ProvisioningResponse();
        provResponse.setHeaders(head);
        ProvisioningResponseBodyType body = new ProvisioningResponseBodyType();

        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        // Captures the whole stack trace as text for the error body.
        e.printStackTrace(printWriter);

        ErrorMessageTextType text = new ErrorMessageTextType();
        // Exceptions created without a message leave the error text value null.
        text.setValue(e.getMessage());
        text.setLocale(StorageProvisioningPreProcessor.EMPTY);

        ErrorBodyType error = new ErrorBodyType();
        error.setErrorText(text);
        error.setStackTrace(result.toString());
        error.setNode(StorageProvisioningPreProcessor.EMPTY);
        error.setScopeMnemonic(StorageProvisioningPreProcessor.EMPTY);
        error.setSubsystemMnemonic(StorageProvisioningPreProcessor.EMPTY);
        error.setNameMnemonic(StorageProvisioningPreProcessor.EMPTY);
        error.setReasonMnemonic(StorageProvisioningPreProcessor.EMPTY);
        error.setErrorCode(StorageProvisioningPreProcessor.EMPTY);
        error.setReasonCode(StorageProvisioningPreProcessor.EMPTY);
        error.setLevel(ErrorLevelEnumType.ERROR);
        // Stamped with the time the response is built, not the time of the failure.
        error.setDateTime(new GregorianCalendar());

        provResponse.setErrorBody(error);

        body.setStatus("PROV_REQ_VALIDATION_FAILED");
        // With no parsed request, as when the body was not a ProvisioningRequest, id, type and
        // subtype are sent empty; member id is empty in both cases.
        if (provRequest != null) {
            body.setId(provRequest.getHeader().getId());
            body.setMemberId(StorageProvisioningPreProcessor.EMPTY);
            body.setSubtype(provRequest.getHeader().getSubtype());
            body.setType(provRequest.getHeader().getType());
        } else {
            body.setId(StorageProvisioningPreProcessor.EMPTY);
            body.setMemberId(StorageProvisioningPreProcessor.EMPTY);
            body.setSubtype(StorageProvisioningPreProcessor.EMPTY);
            body.setType(StorageProvisioningPreProcessor.EMPTY);
        }
        provResponse.setBody(body);
        return messageFactory.createMessage(provResponse);
    }

    /**
     * Writes the failure only when SEVERE is enabled; the portal's logProvisioningFailureError
     * formats it.
     */
    public void logProvisioningFailure(ProvisioningRequest provRequest, Exception ex) {
        if (LOG.isLoggable(Level.SEVERE)) {
            LOG.logProvisioningFailureError(provRequest, ex);
        }

    }

    /**
     * @return whether logging of provisioning failures is suppressed; always false
     */
    public boolean getSuppressErrorStackTrace() {
        return false;
    }

    /**
     * Logs first, then sends an error response only when a reply-to is present; a blank reply-to
     * ends after logging.
     */
    public void handleErrorResponse(ProvisioningRequest provRequest, String correlationId, String replyTo, Exception ex) throws MessageHandlingException {
        if (!getSuppressErrorStackTrace()) {
            logProvisioningFailure(provRequest, ex);
        }
        if (StringUtils.isBlank(replyTo)) {
            return;
        }

        // Each error gets its own endpoint and channel, both closed in the finally whether or not
        // sending worked.
        Message<?> errorResponse = null;

        EndPoint errorEndPoint = null; // the reply to queue
        OutputChannel responseChannel = null; // output to the replyTo queue
        try {

            EndPointCreatorContext replyContext = endPointFactory.createEndPointCreatorContext();
            // The reply-to may be a request's destination (the requester's temporary reply queue).
            if (BasicEndPointDestination.isDestinationIdentifier(replyTo)) {
                // For a destination identifier the context is pointed at it, so the endpoint
                // resolves to that destination.
                replyContext.setDestination(replyTo);
            }
            errorEndPoint = endPointFactory.createEndPoint(replyTo, replyContext);
            responseChannel = errorEndPoint.createOutputChannel(replyTo);
            // Built after the channel exists; a failure here is handled by the same catch as a
            // failed send.
            errorResponse = prepareErrorResponse(provRequest, correlationId, replyTo, ex);
            responseChannel.send(errorResponse);
        } catch (Exception e) {
            // A failure while replying is logged together with the original error and never
            // rethrown, so the caller still returns normally.
            logErrorResponseError(e, ex);
        } finally {
            if (responseChannel != null) {
                try {
                    responseChannel.close();
                } catch (ChannelException ce) {
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.log(Level.FINE, "Exception closing OutputChannel", ce); //$NON-NLS-1$
                    }
                }
            }
            // The channel is closed before its endpoint; each close failure is logged at FINE and
            // does not stop the other close.
            if (errorEndPoint != null) {
                try {
                    errorEndPoint.close();
                } catch (EndPointException epx) {
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.log(Level.FINE, "Exception closing errorEndPoint", epx); //$NON-NLS-1$
                    }
                }
            }
        }
    }

    /**
     * Logs both the original provisioning failure and the error that stopped the reply, and only
     * when SEVERE is enabled.
     */
    private void logErrorResponseError(final Exception e, final Exception originalException) {
        if (LOG.isLoggable(Level.SEVERE)) {
            LOG.logProvisioningFailureResponseError(originalException, e);
        }
    }

    /**
     * These actions describe the behavior expected from the resource by which they are matched.
     */
    protected enum Action {
        /**
         * UNKNOWN is what fromText returns for any text that does not exactly match another
         * constant.
         */
        UNKNOWN, CREATE, DELETE, UPDATE;

        /**
         * Matching is case-sensitive through valueOf: "UPDATE" gives UPDATE, while "update", null
         * and "" give UNKNOWN, so such requests are rejected by fromMessageContext's default
         * branches.
         */
        public static Action fromText(final String text) {
            Action result = Action.UNKNOWN;
            if (StringUtils.isNotEmpty(text)) {
                try {
                    result = Action.valueOf(text);
                } catch (IllegalArgumentException ignored) {
                    // eat and return UNKNOWN
                }

            }
            return result;
        }
    }

    /**
     * For use as a switch statement to map from the message, requestType, body context to an enum.
     * Based on: {@link ProvisioningRequest.Header#type}, {@link ProvisioningRequest.Header#subtype}
     * <br>
     * and: {@link ProvisioningRequest#getBody()}.getAny()
     */
    protected enum RequestType {
        /**
         * Each constant pairs one request type with one action; onMessage has a case for every
         * one.
         */
        VARIANT_CREATE, VARIANT_UPDATE, VARIANT_DELETE, REAPER_CONFIG_CREATE, REAPER_CONFIG_UPDATE, REAPER_CONFIG_DELETE;

        /**
         * 
         * @param headers
         *            message headers
         * @param request
         *            needed to get the type, subtype, action and body
         * @return RequestType
         * @throws StoreInvalidValueException
         *             if the correct combination if type and subtype are not given.
         */
        @SuppressWarnings("nls")
        public static RequestType fromMessageContext(MessageHeaders headers, ProvisioningRequest request) throws StoreInvalidValueException {
            final String methodName = "fromMessageContext";
            if (request.getBody() == null) {
                throw new StoreInvalidValueException("request.getBody()", StorageProvisioningPreProcessor.STR_NULL, "request Body must not be empty.");
            }
            if (request.getBody().getAny() == null) {
                throw new StoreInvalidValueException("request.getBody().getAny()", StorageProvisioningPreProcessor.STR_NULL, "request Body.any() must not be empty.");
            }
            Object requestBody = request.getBody().getAny();
            String type = request.getHeader().getType();
            // This check throws IllegalArgumentException rather than StoreInvalidValueException;
            // onMessage reports both the same way.
            if (!StorageProvisioningPreProcessor.NONDEPLOYABLE.equals(request.getHeader().getSubtype())) {
                throw new IllegalArgumentException("ProvisioningRequest subType must be " + StorageProvisioningPreProcessor.NONDEPLOYABLE);
            }
            Class<?> requestBodyClass = null;
            RequestType result = null;
            if (StorageProvisioningPreProcessor.REQUEST_TYPE_STORAGE_BUCKET_VARIANT.equals(type)) {
                switch (Action.fromText(request.getHeader().getAction())) {
                    case CREATE:
                        result = VARIANT_CREATE;
                        requestBodyClass = StorageServerConfig.class;
                        break;

                    case UPDATE:
                        result = VARIANT_UPDATE;
                        requestBodyClass = ChangeConfig.class;
                        break;

                    case DELETE:
                        result = VARIANT_DELETE;
                        // No body class is required for DELETE, so any non-null body is accepted
                        // at this stage.
                        requestBodyClass = null;
                        break;
                    // Reached for UNKNOWN, which fromText returns for a missing or unrecognized
                    // action.
                    default:
                        throw new StoreInvalidValueException("request " + StorageProvisioningPreProcessor.REQUEST_TYPE_STORAGE_BUCKET_VARIANT, type, "must in [CREATE,UPDATE,DELETE]");
                }
                // The classes are compared with !=, so a subclass of the required body type is
                // rejected as well.
                if (requestBodyClass != null && requestBodyClass != requestBody.getClass()) {

                    throw new StoreInvalidValueException("requestBodyType", requestBody.getClass().getSimpleName(), MessageFormat.format("body type=[{0}] is required for requestType=[{1}]", requestBodyClass.getSimpleName(), StorageProvisioningPreProcessor.REQUEST_TYPE_STORAGE_BUCKET_VARIANT));
                }

                if (LOG.isLoggable(Level.FINE)) {
                    LOG.getLogger().logp(Level.FINE, "fromMessageContext", methodName, MessageFormat.format("Returning RequestType={0}", result));
                }
                return result;
            }
            if (StorageProvisioningPreProcessor.REQUEST_TYPE_STORAGE_REAPER.equals(type)) {
                switch (Action.fromText(request.getHeader().getAction())) {
                    case CREATE:
                        result = REAPER_CONFIG_CREATE;
                        requestBodyClass = StorageReaperConfig.class;
                        break;
                    case UPDATE:
                        result = REAPER_CONFIG_UPDATE;
                        requestBodyClass = StorageReaperConfig.class;
                        break;
                    case DELETE:
                        result = REAPER_CONFIG_DELETE;
                        requestBodyClass = null;
                        break;
                    default:
                        throw new StoreInvalidValueException("request " + StorageProvisioningPreProcessor.REQUEST_TYPE_STORAGE_REAPER, type, "must in [CREATE,UPDATE,DELETE]");
                }
                if (requestBodyClass != null && requestBodyClass != requestBody.getClass()) {

                    throw new StoreInvalidValueException("requestBodyType", requestBody.getClass().getSimpleName(), MessageFormat.format("body type=[{0}] is required for requestType=[{1}]", StorageReaperConfig.class.getSimpleName(), StorageProvisioningPreProcessor.REQUEST_TYPE_STORAGE_REAPER));
                }

                if (LOG.isLoggable(Level.FINE)) {
                    LOG.getLogger().logp(Level.FINE, "fromMessageContext", methodName, MessageFormat.format("Returning RequestType={0}", result));
                }
                return result;
            }
            // Reached when the type matches neither the variant nor the reaper type.
            throw new StoreInvalidValueException("Request", MessageFormat.format("type=[{0}] bodyType={1}", type, requestBody.getClass().getSimpleName()), "type and bodyType must be a valid combination");

        }
    }

    /**
     * Validate DivulgeBlobsInto
     * <ul>
     * <li>cannot be blank or null</li>
     * <li>cannot be a subdirectory of BaseFilePath</li>
     * </ul>
     * 
     * @see ProvisionerUtils#validateDirectoryParameter(String, String)
     * @param storageServerConfig
     *            to validate
     * @throws StoreInvalidValueException
     *             if the if DivulgeBlobsInto is null/empty or a subdirectory of BaseFilePath.
     */
    @SuppressWarnings("nls")
    private void validateDivulgeConfig(StorageServerConfig storageServerConfig) throws StoreInvalidValueException {
        // Checks run only when blobs are divulged at creation or purge time; a null DivulgeBlobsAt
        // or any other value skips every divulge check.
        DivulgeBlobsAtType divulgeBlobsAt = storageServerConfig.getDivulgeBlobsAt();
        if (DivulgeBlobsAtType.CREATION_TIME.equals(divulgeBlobsAt) || DivulgeBlobsAtType.PURGE_TIME.equals(divulgeBlobsAt)) {
            String divulgeBlobsInto = storageServerConfig.getDivulgeBlobsInto();
            String baseFilePath = storageServerConfig.getBaseFilePath();
            if (divulgeBlobsInto == null || divulgeBlobsInto.isEmpty()) {
                throw new StoreInvalidValueException("divulgeBlobsInto", divulgeBlobsInto, "divulgeBlobsInto cannot be null/empty when DivulgeBlobsAt is " + divulgeBlobsAt); //$NON-NLS-1$
            }
            String canonicalDivulgePath = null;
            try {
                // Canonical form removes "." and ".." segments so nested paths are compared by
                // their real location; if it fails, the value stays null and the nesting checks
                // below are skipped.
                canonicalDivulgePath = new File(divulgeBlobsInto).getCanonicalPath();
            } catch (IOException e) {
                if (LOG.isLoggable(Level.FINE))
                    LOG.log(Level.FINE, MessageFormat.format("IO exception encountered while getting canonical path for divulgeBlobsInto {0}", divulgeBlobsInto));
            }

            String canonicalBaseFilePath = null;
            try {
                canonicalBaseFilePath = new File(baseFilePath).getCanonicalPath();
            } catch (IOException e) {
                if (LOG.isLoggable(Level.FINE))
                    LOG.log(Level.FINE, MessageFormat.format("IO exception encountered while getting canonical path for baseFilePath {0}", baseFilePath));
            }

            if (canonicalDivulgePath != null && canonicalBaseFilePath != null) {
                // Path.startsWith compares whole name elements: with base /data/store, divulge
                // /data/store/out is rejected, but /data/store2 is accepted.
                Path basePath = Paths.get(canonicalBaseFilePath);
                Path divulgePath = Paths.get(canonicalDivulgePath);
                if (divulgePath.startsWith(basePath)) {
                    throw new StoreInvalidValueException("divulgeBlobsInto ", divulgeBlobsInto, "divulgeBlobsInto cannot be a sub directory of the BaseFilePath");
                }

                // The reverse nesting is rejected too, so neither directory may contain the other,
                // and identical paths fail the first check.
                if (basePath.startsWith(divulgePath)) {
                    throw new StoreInvalidValueException("baseFilePath", baseFilePath, "BaseFilePath cannot be a sub directory of the divulgeBlobsInto path");
                }

            }

            // validate the divulge directory
            ProvisionerUtils.validateDirectoryParameter("divulgeBlobsInto", divulgeBlobsInto);
            // Only logs a warning; it cannot make validation fail.
            checkFileSystem(storageServerConfig);
        }
    }

    /**
     * If {@link EncryptionAtRestType} and {@link StorageServerConfig#getDivulgeBlobsInto()} are both configured and the {@link StorageServerConfig#getBaseFilePath()} and
     * {@link StorageServerConfig#getDivulgeBlobsInto()} are on the same <b>FileStore</b> then
     * log a warning.
     * 
     * @param storageServerConfig
     *            for which the warning would apply
     */
    private void checkFileSystem(StorageServerConfig storageServerConfig) {
        // Warns when encryption at rest is on and the divulge directory shares a file store with
        // the base path. Files.getFileStore throws IOException for a path that does not exist,
        // which is logged only at FINE.
        try {
            if (storageServerConfig.getEncryptionAtRest() != null && storageServerConfig.getDivulgeBlobsInto() != null && Files.getFileStore(Paths.get(storageServerConfig.getBaseFilePath())).equals(Files.getFileStore(Paths.get(storageServerConfig.getDivulgeBlobsInto()))) && LOG.isLoggable(Level.WARNING)) {
                LOG.logSameFileSystemWarning(storageServerConfig.getServiceName(), storageServerConfig.getBaseFilePath(), storageServerConfig.getDivulgeBlobsInto());
            }
        } catch (IOException e) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "Could not get FileStore either for BaseFilePath or DivulgeBlobsInto directories ");
            }
        }
    }
}
