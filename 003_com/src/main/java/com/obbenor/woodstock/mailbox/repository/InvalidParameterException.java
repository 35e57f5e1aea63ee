package com.obbenor.woodstock.mailbox.repository;

/**
 * A parameter with a value that is not allowed.
 */
public class InvalidParameterException extends MailboxRepositoryException {
    public InvalidParameterException(String name, String value) {
        super("Invalid parameter " + name + ": " + value);
    }
}
