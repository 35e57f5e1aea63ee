/*
 * Accepts a port setting that is either the wildcard "*" or a number that passes the shared
 * 1..65535 port check.
 */
package com.ibm.b2b.storage.server.provisioner.validation;

import com.ibm.b2b.storage.server.provisioner.Messages;

import org.apache.commons.lang.StringUtils;

public class AllowedPortValidator extends AbstractValidator {

    @Override
    public void validate(String value, String context) throws ValidationException {
        if (StringUtils.isEmpty(value))
            throw ValidationException.invalidValue(context, value, Messages.get()
                .validationExceptionDescriptionNonEmpty());
        // Only the wildcard test trims, so " * " passes, while " 80" goes on untrimmed and fails
        // integer parsing in the port check.
        if (value.trim().equals("*")) {
            return;
        }
        ValidatorFactory.portNumberValidator().validate(value, context);
    }
}
