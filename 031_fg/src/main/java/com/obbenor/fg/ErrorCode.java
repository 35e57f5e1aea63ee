package com.obbenor.fg;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * File Gateway error codes; each carries the text of its message, with {n} place holders for the
 * arguments the error is raised with.
 */
public enum ErrorCode {
    MYFG_USER_MISSING_PARTNER("User {0} is not associated with a File Gateway partner."),
    NULL_SESSION("The request has no session."),
    NULL_RPC_REQUEST("The request holds no RPC request."),
    LOGOUT_SUCCESSFUL("You have been logged out."),
    LOGOUT_FAILED("Logout failed."),
    SESSION_INVALIDATE_ERROR("The session could not be invalidated."),
    USER_NOT_AUTHORIZED("The user is not authorized for this operation."),
    NULL_USER_IN_SESSION("The session holds no logged-in user."),
    NULL_DATASOURCE_OBJECT("A data source request names no data source."),
    SMARTCLIENT_CHECK_FAILED("The SmartClient framework could not be loaded."),
    CSRP_SECURITY_MAPPING_ERROR("The action mapping is not a secure property mapping."),
    UPLOAD_INTERNAL_ERROR("The upload failed: {0}"),
    UPLOAD_MAILBOX_FAILURE("The upload could not be added to the mailbox ({0}): {1}"),
    UPLOAD_RESTRICTED_MAILBOX_FAILURE("The mailbox does not accept this upload ({0}): {1}"),
    UPLOAD_IO_FAILURE("The upload could not be read ({0}): {1}"),
    UPLOAD_DATABASE_FAILURE("The upload could not be stored ({0}): {1}"),
    UPLOAD_MESSAGING_FAILURE("The upload form could not be parsed ({0}): {1}"),
    ERROR_INVOKING_XAPI("Error invoking {0}: {1}"),
    DATABASE_FAILURE("Database failure: {0}"),
    PRODUCER_RECORD_NOT_FOUND("No producer partner with key {0}."),
    CONSUMER_RECORD_NOT_FOUND("No consumer partner with key {0}."),
    ROUTING_CHANNEL_TEMPLATE_NOT_FOUND("No routing channel template with key {0}."),
    NO_DELIVERY_CHANNELS_FOR_RCT("Routing channel template {0} has no delivery channel templates."),
    TEMPLATE_PARTICIPATION_NOT_PERMITTED("Partner {0} may not take part as {1} in routing channel template {2}."),
    DUPLICATE_ROUTING_CHANNEL("A routing channel for template {0}, producer {1} and consumer {2} or with mailbox {3} already exists."),
    UNKNOWN_FACT("Unknown fact {0} in mailbox pattern {1}."),
    ILLEGAL_PROVISIONING_FACT_VALUE("Illegal provisioning fact value \"{0}\"."),
    MAILBOX_PATH_TOO_LONG("Mailbox path {0} is longer than 235 characters."),
    MAILBOX_LINKED("Mailbox {0} is a linked mailbox and cannot hold partner mailboxes."),
    MAILBOX_CREATE("Mailbox {0} could not be created: {1}"),
    MAILBOX_ADD_TO_RULE("The mailbox could not be added to the routing rule: {0}");

    private final String message;

    ErrorCode(String message) {
        this.message = message;
    }

    public String getMessage(Object... args) {
        return MessageFormat.format(message, args);
    }

    public String getLocalizedMessage(Locale locale, Object... args) {
        return new MessageFormat(message, locale).format(args);
    }
}
