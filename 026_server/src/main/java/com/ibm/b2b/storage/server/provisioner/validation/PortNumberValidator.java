/*
 * Integer range check fixed at 1 through 65535 inclusive, so "0" and "65536" both fail.
 */
package com.ibm.b2b.storage.server.provisioner.validation;

public class PortNumberValidator extends IntegerRangeValidator {

    public PortNumberValidator() {
        super(1, 65535);
    }

    @Override
    public void validate(String value, String context) throws ValidationException {
        super.validate(value, context);
    }
}
