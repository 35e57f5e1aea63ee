/*
 * Hands out validators: most accessors return one shared static instance, while
 * integerRangeValidator builds a new one on each call. Sharing works because validate reads but
 * never changes instance fields, and range bounds are set only in constructors.
 * AllowedPortValidator calls back into portNumberValidator, so shared instances are also reused
 * between validators.
 */
package com.ibm.b2b.storage.server.provisioner.validation;

public class ValidatorFactory {

    private static final AnythingValidator ANYTHING_VALIDATOR = new AnythingValidator();

    public static AnythingValidator anythingValidator() {
        return ANYTHING_VALIDATOR;
    }


    private static final StringValidator STRING_VALIDATOR = new StringValidator();

    public static StringValidator stringValidator() {
        return STRING_VALIDATOR;
    }

    private static final NoSpaceStringValidator NO_SPACE_STRING_VALIDATOR =
        new NoSpaceStringValidator();

    public static NoSpaceStringValidator noSpaceStringValidator() {
        return NO_SPACE_STRING_VALIDATOR;
    }

    private static final BucketNameStringValidator BUCKET_NAME_STRING_VALIDATOR =
        new BucketNameStringValidator();

    public static BucketNameStringValidator bucketNameStringValidator() {
        return BUCKET_NAME_STRING_VALIDATOR;
    }

    private static final BooleanValidator BOOLEAN_VALIDATOR = new BooleanValidator();

    public static BooleanValidator booleanValidator() {
        return BOOLEAN_VALIDATOR;
    }

    private static final IntegerValidator INTEGER_VALIDATOR = new IntegerValidator();

    public static IntegerValidator integerValidator() {
        return INTEGER_VALIDATOR;
    }

    private static final PortNumberValidator PORT_NUMBER_VALIDATOR = new PortNumberValidator();

    public static PortNumberValidator portNumberValidator() {
        return PORT_NUMBER_VALIDATOR;
    }

    private static final DirectoryExistsValidator DIRECTORY_EXISTS_VALIDATOR =
        new DirectoryExistsValidator();

    public static DirectoryExistsValidator directoryExistsValidator() {
        return DIRECTORY_EXISTS_VALIDATOR;
    }

    /**
     * Creates a new object per call because bounds differ between callers. The shared port,
     * variant and positive validators cover 1..65535, 0..63 and 1..MAX_VALUE.
     */
    public static IntegerRangeValidator integerRangeValidator(int lowbounds, int highbounds) {

        return new IntegerRangeValidator(lowbounds, highbounds);
    }

    /**
     * Inclusive 1..Integer.MAX_VALUE, so "0" and negatives fail while the largest int passes.
     * Larger text fails the integer parse before the range test.
     */
    private static final IntegerRangeValidator POSITIVE_INTEGER_VALIDATOR =
        new IntegerRangeValidator(1, Integer.MAX_VALUE);

    public static IntegerRangeValidator positiveIntegerValidator() {
        return POSITIVE_INTEGER_VALIDATOR;
    }

    /**
     * Range 0..63, fixed by the VariantNumberValidator constructor.
     */
    private static final VariantNumberValidator VARIANT_NUMBER_VALIDATOR =
        new VariantNumberValidator();

    public static VariantNumberValidator variantNumberValidator() {
        return VARIANT_NUMBER_VALIDATOR;
    }

    /**
     * Fields initialize in textual order, but this validator reaches PORT_NUMBER_VALIDATOR through
     * its accessor when validate runs, after initialization has finished.
     */
    private static final AllowedPortValidator ALLOWED_PORT_VALIDATOR = new AllowedPortValidator();

    public static AllowedPortValidator allowedPortValidator() {
        return ALLOWED_PORT_VALIDATOR;
    }

}
