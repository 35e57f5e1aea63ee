/*
 * Integer range check fixed at 0 through 63 inclusive, so "64" and "-1" both fail.
 */
package com.ibm.b2b.storage.server.provisioner.validation;

public class VariantNumberValidator extends IntegerRangeValidator {

    public VariantNumberValidator() {
        super(0, 63);
    }

    @Override
    public void validate(String value, String context) throws ValidationException {
        super.validate(value, context);
    }
}
