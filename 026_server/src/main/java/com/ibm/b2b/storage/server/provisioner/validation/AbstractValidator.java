/*
 * Base contract for every validator here: check one text value, with the context naming it in
 * error messages.
 */
package com.ibm.b2b.storage.server.provisioner.validation;

public abstract class AbstractValidator {

    public abstract void validate(String value, String context) throws ValidationException;
}
