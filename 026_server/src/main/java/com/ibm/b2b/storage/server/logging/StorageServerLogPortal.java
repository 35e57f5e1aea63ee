/*
 * Turns storage server events into log calls: each public method picks a message key from
 * MessageIdConstants and a level, builds the argument array, and hands these, with an optional
 * throwable, to the inherited internalLog. One instance wraps one java.util.logging Logger, named
 * after the class being logged and bound to the StorageServerCommonMessages bundle, so the key
 * text is resolved from that bundle. Warnings use WARNING, errors use SEVERE and startup notices
 * use INFO. The position of each value in the argument array decides which message placeholder
 * receives it.
 */
package com.ibm.b2b.storage.server.logging;

import static com.ibm.b2b.storage.server.logging.MessageIdConstants.*;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageServerConfig;
import com.ibm.b2b.component.utils.LogPortalBase;
import com.ibm.b2b.storage.core.spi.exception.StoreContextRetiredException;
import com.ibm.b2b.storage.core.spi.exception.StoreException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;
import com.ibm.b2b.storage.core.spi.exception.StoreMD5MismatchException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseHeaderException;
import com.ibm.b2b.storage.server.configuration.StorageServerConfiguration;
import com.ibm.b2b.storage.server.exception.AuthorizationException;
import com.ibm.b2b.storage.server.ops.OpId;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StorageServerLogPortal extends LogPortalBase {

    /**
     * Bundle name given to Logger.getLogger. If a logger with the same name already exists with a
     * different bundle, that call throws IllegalArgumentException.
     */
    private static final String DEFAULT_RESOURCE_BUNDLE = "StorageServerCommonMessages";

    public StorageServerLogPortal(Class classToLog) {
        // Anonymous and local classes have no canonical name, so classToLog must be a named class
        // for the logger lookup to get a name.
        super(Logger.getLogger(classToLog.getCanonicalName(), DEFAULT_RESOURCE_BUNDLE), StorageServerLogPortal.class);
    }

    /**
     * The authorization exception supplies four of the five arguments, and the operation id comes
     * last. The exception is also attached, so its stack trace can be logged.
     */
    public void logAuthorizationFailureWarning(OpId opId, AuthorizationException ae) {
        internalLog(Level.WARNING, AUTHORIZATION_FAILURE_WARNING, new Object[] { ae.getUser(),
                ae.getFunctionalDomain(), ae.getFunctionalAction(), ae.getDataDomain(), opId }, ae);
    }

    public void logBadUpdateHeadersWarning(OpId opId) {
        internalLog(Level.WARNING, BAD_UPDATE_HEADERS_WARNING, new Object[] { opId }, null);
    }

    public void logContextFailureError(OpId opId, Exception cause) {
        internalLog(Level.SEVERE, CONTEXT_FAILURE_ERROR, new Object[] { opId }, cause);
    }

    public void logContextRetiredError(OpId opId, StoreContextRetiredException e) {
        internalLog(Level.SEVERE, CONTEXT_RETIRED_ERROR, new Object[] { opId }, e);
    }

    /**
     * In the failure methods that take a data id, the id comes before the operation id. The store
     * exception goes in the throwable slot, not in the argument array.
     */
    public void logDeleteFailedError(String dataId, OpId opId, StoreException e) {
        internalLog(Level.SEVERE, DELETE_FAILED_ERROR, new Object[] { dataId, opId }, e);
    }

    public void logEmptyDataIdWarning(OpId opId) {
        internalLog(Level.WARNING, EMPTY_DATA_ID_WARNING, new Object[] { opId }, null);
    }

    public void logExpiredDataIdDeleteWarning(String dataId, OpId opId) {
        internalLog(Level.WARNING, EXPIRED_DATA_ID_DELETE_WARNING, new Object[] { dataId, opId }, null);
    }

    public void logExpiredDataIdGetWarning(String dataId, OpId opId) {
        internalLog(Level.WARNING, EXPIRED_DATA_ID_GET_WARNING, new Object[] { dataId, opId }, null);
    }

    public void logExpiredDataIdUpdateWarning(String updateDataId, OpId opId) {
        internalLog(Level.WARNING, EXPIRED_DATA_ID_UPDATE_WARNING, new Object[] { updateDataId, opId }, null);
    }

    public void logFileReadError(OpId opId, Throwable th) {
        internalLog(Level.SEVERE, FILE_READ_ERROR, new Object[] { opId }, th);
    }

    public void logFileWriteError(OpId opId, Throwable th) {
        internalLog(Level.SEVERE, FILE_WRITE_ERROR, new Object[] { opId }, th);
    }

    public void logGetFailedError(String dataId, OpId opId, StoreException e) {
        internalLog(Level.SEVERE, GET_FAILED_ERROR, new Object[] { dataId, opId }, e);
    }

    public void logHeaderParseWarning(OpId opId, StoreParseHeaderException e) {
        // The header type read from the parse exception is argument zero, so the message can name
        // which header failed to parse.
        internalLog(Level.WARNING, HEADER_PARSE_WARNING, new Object[] { e.getHeaderType(), opId }, e);
    }

    public void logInvalidDataIdWarning(String dataId, OpId opId) {
        internalLog(Level.WARNING, INVALID_DATA_ID_WARNING, new Object[] { dataId, opId }, null);
    }

    public void logInvalidUriWarning(String uri, OpId opId) {
        internalLog(Level.WARNING, INVALID_URI_WARNING, new Object[] { uri, opId }, null);
    }

    public void logListenerDuplicateStartWarning(String bucketName) {
        internalLog(Level.WARNING, LISTENER_DUPLICATE_START_WARNING, new Object[] { bucketName }, null);
    }

    public void logListenerExtraneousStopWarning(String bucketName) {
        internalLog(Level.WARNING, LISTENER_EXTRANEOUS_STOP_WARNING, new Object[] { bucketName }, null);
    }

    /**
     * Both hashes go in as plain arguments and no throwable is attached, unlike
     * logPostMd5MismatchWarning, which takes them from the exception and logs at WARNING.
     */
    public void logMd5MismatchError(String dataId, String actualMD5, String expectedMD5, OpId opId) {
        internalLog(Level.SEVERE, MD5_MISMATCH_ERROR, new Object[] { dataId, actualMD5, expectedMD5, opId }, null);
    }

    public void logMetaDataReadError(String dataId, OpId opId, StoreException e) {
        internalLog(Level.SEVERE, META_DATA_READ_ERROR, new Object[] { dataId, opId }, e);
    }

    public void logMultipleMd5Warning(OpId opId) {
        internalLog(Level.WARNING, MULTIPLE_MD5_WARNING, new Object[] { opId }, null);
    }

    public void logNetworkReadError(OpId opId, IOException ioe) {
        internalLog(Level.SEVERE, NETWORK_READ_ERROR, new Object[] { opId }, ioe);
    }

    public void logNetworkWriteError(OpId opId, IOException ioe) {
        internalLog(Level.SEVERE, NETWORK_WRITE_ERROR, new Object[] { opId }, ioe);
    }

    public void logNoHttpServerWarning(String serviceName) {
        internalLog(Level.WARNING, NO_HTTP_SERVER_WARNING, new Object[] { serviceName }, null);
    }

    public void logPortNotAllowedWarning(int port, String allowedPorts, String bucketName) {
        // The port is converted to a string, so no numeric formatting in the message text can
        // change it; for example, 8080 is passed as the text 8080.
        internalLog(Level.WARNING, PORT_NOT_ALLOWED_WARNING, new Object[] { Integer.toString(port),
                allowedPorts, bucketName }, null);
    }

    public void logPostFailedError(OpId opId, StoreException e) {
        internalLog(Level.SEVERE, POST_FAILED_ERROR, new Object[] { opId }, e);
    }

    /**
     * The actual hash comes before the expected hash, and the operation id is third, which is the
     * same relative order as logMd5MismatchError without the data id.
     */
    public void logPostMd5MismatchWarning(OpId opId, StoreMD5MismatchException e) {
        internalLog(Level.WARNING, POST_MD5_MISMATCH_WARNING, new Object[] { e.getActualMD5Hash(),
                e.getExpectedMD5Hash(), opId }, e);
    }

    public void logPostMetaDataReadWarning(OpId opId, StoreInvalidMetadataException e) {
        internalLog(Level.WARNING, POST_META_DATA_READ_WARNING, new Object[] { opId }, e);
    }

    public void logProvisioningFailureError(ProvisioningRequest provRequest, Exception ex) {
        String id;
        // A missing request or missing header gives the literal id "null" instead of a
        // NullPointerException. For example, a request whose getHeader() returns null logs id
        // "null". If the header exists but its id is null, a null argument is passed.
        if (null == provRequest || null == provRequest.getHeader()) {
            id = "null";
        } else {
            id = provRequest.getHeader().getId();
        }
        internalLog(Level.SEVERE, PROVISIONING_FAILURE_ERROR, new Object[] { id }, ex);
    }

    public void logProvisioningFailureResponseError(Exception originalException, Exception responseException) {
        // originalException must not be null, because toString is called on it here. Only its text
        // is logged; responseException is the throwable attached to the record.
        internalLog(Level.SEVERE, PROVISIONING_FAILURE_RESPONSE_ERROR, new Object[] { originalException.toString() },
                responseException);
    }

    public void logPostFailedContextNotFoundWarning(String bucketName, OpId opId, StoreException e) {
        internalLog(Level.WARNING, POST_FAILED_CONTEXT_NOTFOUND_WARNING, new Object[] { bucketName, opId }, e);
    }

    /**
     * The arguments are, in order, the variant, the base file path and the divulgeBlobsInto path.
     */
    public void logSameFileSystemWarning(String variant, String baseFilePath, String divulgeBlobsInto) {
        internalLog(Level.WARNING, SAME_FILESYSTEM_WARNING, new Object[] { variant, baseFilePath, divulgeBlobsInto },
                null);
    }

    public void logSlashedDataIdWarning(String dataId, OpId opId) {
        internalLog(Level.WARNING, SLASHED_DATA_ID_WARNING, new Object[] { dataId, opId }, null);
    }

    public void logStorageServerConfigurableServiceStartupInfo(StorageServerConfig storageServerConfig) {
        // toString is evaluated before internalLog is called, whatever level is enabled, and a
        // null config throws NullPointerException.
        internalLog(Level.INFO, STORAGE_SERVER_CONFIGURABLE_SERVICE_STARTUP_INFO,
                new Object[] { storageServerConfig.toString() }, null);
    }

    public void logStorageServerServiceStartupInfo(StorageServerConfiguration config) {
        // Same pattern as the configurable-service startup message, but it takes the server's own
        // StorageServerConfiguration.
        internalLog(Level.INFO, STORAGE_SERVER_SERVICE_STARTUP_INFO, new Object[] { config.toString() }, null);
    }

    public void logUnknownDataIdDeleteWarning(String dataId, OpId opId) {
        internalLog(Level.WARNING, UNKNOWN_DATA_ID_DELETE_WARNING, new Object[] { dataId, opId }, null);
    }

    public void logUnknownDataIdGetWarning(String dataId, OpId opId) {
        internalLog(Level.WARNING, UNKNOWN_DATA_ID_GET_WARNING, new Object[] { dataId, opId }, null);
    }

    public void logUnknownDataIdUpdateWarning(String updateDataId, OpId opId) {
        internalLog(Level.WARNING, UNKNOWN_DATA_ID_UPDATE_WARNING, new Object[] { updateDataId, opId }, null);
    }

    public void logUnrecognizedOperationWarning(OpId opId) {
        internalLog(Level.WARNING, UNRECOGNIZED_OPERATION_WARNING, new Object[] { opId }, null);
    }

    /**
     * The update variants take the id of the item being updated (updateDataId), followed by the
     * operation id.
     */
    public void logUpdateFailedError(String updateDataId, OpId opId, StoreException e) {
        internalLog(Level.SEVERE, UPDATE_FAILED_ERROR, new Object[] { updateDataId, opId }, e);
    }
}
