/*
 * Adds an inclusive low/high bound test on top of the integer parse check.
 */
package com.ibm.b2b.storage.server.provisioner.validation;

public class IntegerRangeValidator extends IntegerValidator {

    /**
     * Inclusive bounds, never compared with each other, so if lowbound exceeds highbound no value
     * can pass.
     */
    int lowbound;
    int highbound;

    public IntegerRangeValidator(int lowbound, int highbound) {
        super();
        this.lowbound = lowbound;
        this.highbound = highbound;
    }

    @Override
    public void validate(String value, String context) throws ValidationException {
        super.validate(value, context);
        // Cannot throw here, because the parent already rejected empty and unparseable text. For
        // example, "70000" with bounds 1..65535 becomes an out-of-bounds error.
        int val = Integer.valueOf(value);
        if (val < lowbound || val > highbound)
            throw ValidationException.outOfBounds(context, val, lowbound, highbound);
    }
}
