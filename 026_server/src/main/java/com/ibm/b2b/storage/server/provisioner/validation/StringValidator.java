/*
 * Rejects null or zero-length text with a null-value error. Whitespace-only text such as " "
 * passes.
 */
package com.ibm.b2b.storage.server.provisioner.validation;

public class StringValidator extends AbstractValidator {

    @Override
    public void validate(String value, String context) throws ValidationException {
        if (value == null || value.length() == 0)
            throw ValidationException.nullValue(context);

    }

}
