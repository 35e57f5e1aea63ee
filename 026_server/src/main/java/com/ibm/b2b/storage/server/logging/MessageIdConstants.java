/*
 * Holds the string keys that StorageServerLogPortal passes, through a wildcard static import, to
 * its logging calls, and each key is looked up in the StorageServerCommonMessages bundle that the
 * portal attaches to its logger. Every key has five dot-separated parts: B2BC, StorageServer, a
 * component, an event and a severity suffix. The suffix matches the level the portal uses for that
 * key: warning goes with WARNING, error with SEVERE and info with INFO.
 */
package com.ibm.b2b.storage.server.logging;

/** Message id constants used as keys into the storage server message bundle. */
class MessageIdConstants {
    /**
     * The class and its constants are package-private, so only code in this logging package can
     * name the keys. If a key string is renamed, its entry in the message bundle must be renamed
     * too, or the text for it will no longer be found.
     */
    static final String AUTHORIZATION_FAILURE_WARNING = "B2BC.StorageServer.CdmiOperation.authorizationFailure.warning";
    static final String BAD_UPDATE_HEADERS_WARNING = "B2BC.StorageServer.CdmiOperation.badUpdateHeaders.warning";
    static final String CONTEXT_FAILURE_ERROR = "B2BC.StorageServer.CdmiOperation.contextFailure.error";
    static final String CONTEXT_RETIRED_ERROR = "B2BC.StorageServer.CdmiOperation.contextRetired.error";
    static final String DELETE_FAILED_ERROR = "B2BC.StorageServer.CdmiOperation.deleteFailed.error";
    static final String EMPTY_DATA_ID_WARNING = "B2BC.StorageServer.CdmiOperation.emptyDataId.warning";
    static final String EXPIRED_DATA_ID_DELETE_WARNING = "B2BC.StorageServer.CdmiOperation.expiredDataIdDelete.warning";
    static final String EXPIRED_DATA_ID_GET_WARNING = "B2BC.StorageServer.CdmiOperation.expiredDataIdGet.warning";
    static final String EXPIRED_DATA_ID_UPDATE_WARNING = "B2BC.StorageServer.CdmiOperation.expiredDataIdUpdate.warning";
    static final String FILE_READ_ERROR = "B2BC.StorageServer.CdmiOperation.fileRead.error";
    static final String FILE_WRITE_ERROR = "B2BC.StorageServer.CdmiOperation.fileWrite.error";
    static final String GET_FAILED_ERROR = "B2BC.StorageServer.CdmiOperation.getFailed.error";
    static final String HEADER_PARSE_WARNING = "B2BC.StorageServer.CdmiOperation.headerParse.warning";
    static final String INVALID_DATA_ID_WARNING = "B2BC.StorageServer.CdmiOperation.invalidDataId.warning";
    static final String INVALID_URI_WARNING = "B2BC.StorageServer.CdmiOperation.invalidUri.warning";
    /**
     * The CdmiOperation keys stop here. These two belong to the listener component, and their only
     * argument is a bucket name.
     */
    static final String LISTENER_DUPLICATE_START_WARNING = "B2BC.StorageServer.StorageHttpTransportListener.listenerDuplicateStart.warning";
    static final String LISTENER_EXTRANEOUS_STOP_WARNING = "B2BC.StorageServer.StorageHttpTransportListener.listenerExtraneousStop.warning";
    static final String MD5_MISMATCH_ERROR = "B2BC.StorageServer.CdmiOperation.md5Mismatch.error";
    static final String META_DATA_READ_ERROR = "B2BC.StorageServer.CdmiOperation.metaDataRead.error";
    static final String MULTIPLE_MD5_WARNING = "B2BC.StorageServer.CdmiOperation.multipleMd5.warning";
    static final String NETWORK_READ_ERROR = "B2BC.StorageServer.CdmiOperation.networkRead.error";
    static final String NETWORK_WRITE_ERROR = "B2BC.StorageServer.CdmiOperation.networkWrite.error";
    /**
     * The event part of a key need not match the constant name: this one ends in isHttpAvailable,
     * and SAME_FILESYSTEM_WARNING below ends in checkFileSystem.
     */
    static final String NO_HTTP_SERVER_WARNING = "B2BC.StorageServer.StorageServerService.isHttpAvailable.warning";
    static final String PORT_NOT_ALLOWED_WARNING = "B2BC.StorageServer.StorageHttpTransport.portNotAllowed.warning";
    static final String POST_FAILED_CONTEXT_NOTFOUND_WARNING = "B2BC.StorageServer.CdmiOperation.postFailedContextNotFound.warning";
    static final String POST_FAILED_ERROR = "B2BC.StorageServer.CdmiOperation.postFailed.error";
    static final String POST_MD5_MISMATCH_WARNING = "B2BC.StorageServer.CdmiOperation.postMd5Mismatch.warning";
    static final String POST_META_DATA_READ_WARNING = "B2BC.StorageServer.CdmiOperation.postMetaDataRead.warning";
    /**
     * Both provisioning keys are logged at SEVERE. The first gets the request header id as its
     * argument, and the second gets the text of the original exception.
     */
    static final String PROVISIONING_FAILURE_ERROR = "B2BC.StorageServer.StorageProvisioningPreProcessor.provisioningFailure.error";
    static final String PROVISIONING_FAILURE_RESPONSE_ERROR = "B2BC.StorageServer.StorageProvisioningPreProcessor.provisioningFailureResponse.error";
    static final String SAME_FILESYSTEM_WARNING = "B2BC.StorageServer.StorageProvisioningPreProcessor.checkFileSystem.warning";
    static final String SLASHED_DATA_ID_WARNING = "B2BC.StorageServer.CdmiOperation.slashedDataId.warning";
    /**
     * The two startup keys are the only info keys, and their single argument is the toString of a
     * configuration object.
     */
    static final String STORAGE_SERVER_CONFIGURABLE_SERVICE_STARTUP_INFO = "B2BC.StorageServer.StorageServerConfigurableService.startup.info";
    static final String STORAGE_SERVER_SERVICE_STARTUP_INFO = "B2BC.StorageServer.StorageServerService.startup.info";
    static final String UNKNOWN_DATA_ID_DELETE_WARNING = "B2BC.StorageServer.CdmiOperation.unknownDataIdDelete.warning";
    static final String UNKNOWN_DATA_ID_GET_WARNING = "B2BC.StorageServer.CdmiOperation.unknownDataIdGet.warning";
    static final String UNKNOWN_DATA_ID_UPDATE_WARNING = "B2BC.StorageServer.CdmiOperation.unknownDataIdUpdate.warning";
    static final String UNRECOGNIZED_OPERATION_WARNING = "B2BC.StorageServer.CdmiOperation.unrecognizedOperation.warning";
    /**
     * The constants are sorted by name, so a new key belongs at its alphabetical place. Through
     * the portal's wildcard static import, it becomes visible there without any import change.
     */
    static final String UPDATE_FAILED_ERROR = "B2BC.StorageServer.CdmiOperation.updateFailed.error";
}
