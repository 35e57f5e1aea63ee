/*
 * Validator that accepts every value, including null and empty text, and never throws.
 */
package com.ibm.b2b.storage.server.provisioner.validation;

public class AnythingValidator extends AbstractValidator {

    @Override
    public void validate(String value, String context) throws ValidationException {

    }
}
