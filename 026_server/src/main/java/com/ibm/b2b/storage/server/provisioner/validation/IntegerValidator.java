/*
 * Checks that text is a non-empty decimal number that fits in a Java int, and discards the parsed
 * value.
 */
package com.ibm.b2b.storage.server.provisioner.validation;

import com.ibm.b2b.storage.server.provisioner.Messages;

import org.apache.commons.lang.StringUtils;

public class IntegerValidator extends AbstractValidator {

    @Override
    public void validate(String value, String context) throws ValidationException {

        if (StringUtils.isEmpty(value))
            throw ValidationException.invalidValue(context, value, Messages.get()
                .validationExceptionDescriptionNonEmpty());
        try {
            // Accepts an optional sign but no spaces or decimals. "2147483648" overflows and is
            // reported with Integer.MAX_VALUE in the message text.
            Integer.valueOf(value);
        } catch (NumberFormatException nfe) {
            throw ValidationException.invalidValue(context, value, Messages.get()
                .validationExceptionDescriptionInteger(Integer.MAX_VALUE));
        }

    }
}
