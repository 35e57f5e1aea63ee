package com.ibm.b2b.storage.core.utils;

/**
 * Exception class to signal an attempt to register a completion callback when one is already registered.
 */
public class CompletionPendingException extends IllegalStateException {

}
