package com.obbenor.fg.exception;

import com.obbenor.fg.ErrorCode;
import com.obbenor.woodstock.mailbox.MailboxException;
import com.pelmevel.shared.dbi.FG_FgRoutingChannelTemplate;
import com.pelmevel.yfc.util.YFCException;

import java.sql.SQLException;

/**
 * A File Gateway failure, described by its error.
 */
public class FileGatewayException extends Exception {
    private final FileGatewayError error;

    public FileGatewayException(FileGatewayError error) {
        super(error.getMessage());
        this.error = error;
    }

    public FileGatewayError getError() {
        return error;
    }

    public static FileGatewayException newUploadMailboxFailure(String method, Throwable cause) {
        return withCause(ErrorCode.UPLOAD_MAILBOX_FAILURE, method, cause);
    }

    public static FileGatewayException newRestrictedUploadMailboxFailure(String method, Throwable cause) {
        return withCause(ErrorCode.UPLOAD_RESTRICTED_MAILBOX_FAILURE, method, cause);
    }

    public static FileGatewayException newUploadIOFailure(String method, Throwable cause) {
        return withCause(ErrorCode.UPLOAD_IO_FAILURE, method, cause);
    }

    public static FileGatewayException newUploadDatabaseFailure(String method, Throwable cause) {
        return withCause(ErrorCode.UPLOAD_DATABASE_FAILURE, method, cause);
    }

    public static FileGatewayException newUploadMessagingFailure(String method, Throwable cause) {
        return withCause(ErrorCode.UPLOAD_MESSAGING_FAILURE, method, cause);
    }

    public static FileGatewayException newDatabaseFailure(SQLException cause) {
        return withCause(new FileGatewayException(new FileGatewayError(ErrorCode.DATABASE_FAILURE, new Object[] { cause.getMessage() })), cause);
    }

    public static FileGatewayException newProducerRecordNotFound(String key) {
        return new FileGatewayException(new FileGatewayError(ErrorCode.PRODUCER_RECORD_NOT_FOUND, new Object[] { key }));
    }

    public static FileGatewayException newConsumerRecordNotFound(String key) {
        return new FileGatewayException(new FileGatewayError(ErrorCode.CONSUMER_RECORD_NOT_FOUND, new Object[] { key }));
    }

    public static FileGatewayException newNoDeliveryChannelsForRCT(FG_FgRoutingChannelTemplate rct) {
        return new FileGatewayException(new FileGatewayError(ErrorCode.NO_DELIVERY_CHANNELS_FOR_RCT, new Object[] { rct.getTemplateName() }));
    }

    public static FileGatewayException mailboxPathToolLong(String path) {
        return new FileGatewayException(new FileGatewayError(ErrorCode.MAILBOX_PATH_TOO_LONG, new Object[] { path }));
    }

    public static FileGatewayException illegalProvisioningFactValue(String value) {
        return new FileGatewayException(new FileGatewayError(ErrorCode.ILLEGAL_PROVISIONING_FACT_VALUE, new Object[] { value }));
    }

    public static FileGatewayException newMailboxCreate(String path, MailboxException cause) {
        return withCause(new FileGatewayException(new FileGatewayError(ErrorCode.MAILBOX_CREATE, new Object[] { path, cause.getMessage() })), cause);
    }

    public static FileGatewayException newMailboxAddToRule(MailboxException cause) {
        return withCause(new FileGatewayException(new FileGatewayError(ErrorCode.MAILBOX_ADD_TO_RULE, new Object[] { cause.getMessage() })), cause);
    }

    /** This failure as the host's unchecked one, under the name of its code. */
    public YFCException asYFCException() {
        YFCException e = new YFCException(error.getCode().name(), getMessage());
        e.initCause(this);
        return e;
    }

    private static FileGatewayException withCause(FileGatewayException e, Throwable cause) {
        e.initCause(cause);
        return e;
    }

    /** The error of that code for the failing method and its cause's message. */
    private static FileGatewayException withCause(ErrorCode code, String method, Throwable cause) {
        return withCause(new FileGatewayException(new FileGatewayError(code, new Object[] { method, cause.getMessage() })), cause);
    }
}
