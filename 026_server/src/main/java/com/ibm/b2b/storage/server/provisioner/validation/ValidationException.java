/*
 * Checked exception that carries a ValidationError category and a message built by Messages.
 * Instances come only from the static factories, each of which pairs a category with the matching
 * Messages formatter. The path-related factories also place that category's violated-rule text
 * into the message. Catchers can branch on getErrorCode and show getMessage.
 */
package com.ibm.b2b.storage.server.provisioner.validation;

import com.ibm.b2b.storage.server.provisioner.Messages;

public class ValidationException extends Exception {

    /**
     * Each constant pairs a numeric code, 0 through 9 in declaration order, with rule text fetched
     * from Messages when the enum initializes.
     */
    public enum ValidationError {

        NONE(0, Messages.get()
            .validationExceptionDescriptionNone()), NULLVALUE(1, Messages.get()
            .validationExceptionDescriptionNotNull()), INVALIDCONTENT(2, Messages.get()
                .validationExceptionDescriptionInvalid()), MISSINGREQUIRED(3, Messages.get()
                    .validationExceptionDescriptionRequired()), OUTOFBOUNDS(4, Messages.get()
                        .validationExceptionDescriptionInBounds()), ACCESSPERMISSIONSERROR(
                            5, Messages.get()
                                .validationExceptionDescriptionReadWrite()), FILECREATIONFAILED(
                                    6, Messages.get()
                                        .validationExceptionDescriptionCreatable()), MISSINGSYSTEMRESOURCE(
                                            7, Messages.get()
                                                .validationExceptionDescriptionMustExist()), NOTABSOLUTEPATH(
                                                    8, Messages.get()
                                                        .validationExceptionDescriptionAbsolutePath()), INVALIDDIRECTORY(
                                                            9, Messages.get()
                                                                .validationExceptionDescriptionDirectoryInvalid());

        int code;
        /**
         * Stays null when the single-argument constructor is used, so getViolatedRule could then
         * return null.
         */
        String violatedRule;


        public String getViolatedRule() {

            return violatedRule;
        }


        private ValidationError(int code) {
            this.code = code;

        }

        private ValidationError(int code, String ruleViolated) {

            this.code = code;
            violatedRule = ruleViolated;
        }

    }


    /**
     * Package-visible and assigned only in the constructor.
     */
    ValidationError errorCode;


    public ValidationError getErrorCode() {
        return errorCode;
    }


    /**
     * Private, so every instance comes from a factory that keeps category and message consistent.
     */
    private ValidationException(ValidationError code, String message) {
        super(message);
        errorCode = code;
    }


    /**
     * Only the context name goes into the message, never the offending value.
     */
    public static ValidationException nullValue(String context) {
        return new ValidationException(ValidationError.NULLVALUE, Messages.get()
            .validationExceptionErrorNullValue(context));
    }


    /**
     * The caller passes the rule text, such as the non-empty or boolean description, so one
     * INVALIDCONTENT category covers many rules.
     */
    public static ValidationException invalidValue(String context, String value,
        String violatedRule) {

        return new ValidationException(ValidationError.INVALIDCONTENT, Messages.get()
            .validationExceptionErrorInvalidContent(context, value, violatedRule));
    }

    public static ValidationException missingRequiredValue(String context) {
        return new ValidationException(ValidationError.MISSINGREQUIRED, Messages.get()
            .validationExceptionErrorMissingRequired(context));
    }

    /**
     * Takes the parsed int, so the message shows the normalized number: "0070000" with bounds
     * 1..65535 reports 70000.
     */
    public static ValidationException outOfBounds(String context, int value, int lowbound,
        int highbound) {

        return new ValidationException(ValidationError.OUTOFBOUNDS, Messages.get()
            .validationExceptionErrorOutOfBounds(context, value, lowbound, highbound));


    }

    /**
     * Path failures share one configuration formatter and differ only in category and in the rule
     * text read from that category.
     */
    public static ValidationException notADirectory(String context, String directoryName) {
        return new ValidationException(ValidationError.INVALIDDIRECTORY, Messages.get()
            .validationExceptionErrorConfiguration(context,
                directoryName, ValidationError.INVALIDDIRECTORY.getViolatedRule()));

    }

    public static ValidationException notAnAbsolutePath(String context, String directoryName) {
        return new ValidationException(ValidationError.NOTABSOLUTEPATH, Messages.get()
            .validationExceptionErrorConfiguration(context,
                directoryName, ValidationError.NOTABSOLUTEPATH.getViolatedRule()));
    }

    /**
     * notReadable, notWriteable and notModifiable all build ACCESSPERMISSIONSERROR with identical
     * messages, so the exception alone does not show which permission was missing.
     */
    public static ValidationException notReadable(String context, String pathName) {
        return new ValidationException(ValidationError.ACCESSPERMISSIONSERROR, Messages.get()
            .validationExceptionErrorConfiguration(context,
                pathName, ValidationError.ACCESSPERMISSIONSERROR.getViolatedRule()));
    }

    public static ValidationException notWriteable(String context, String pathName) {
        return new ValidationException(ValidationError.ACCESSPERMISSIONSERROR, Messages.get()
            .validationExceptionErrorConfiguration(context,
                pathName, ValidationError.ACCESSPERMISSIONSERROR.getViolatedRule()));
    }

    public static ValidationException notModifiable(String context, String pathName) {
        return new ValidationException(ValidationError.ACCESSPERMISSIONSERROR, Messages.get()
            .validationExceptionErrorConfiguration(context,
                pathName, ValidationError.ACCESSPERMISSIONSERROR.getViolatedRule()));
    }

    /**
     * Same configuration formatter, reporting the file name with the FILECREATIONFAILED rule text.
     */
    public static ValidationException notACreatableFile(String context, String filename) {
        return new ValidationException(ValidationError.FILECREATIONFAILED, Messages.get()
            .validationExceptionErrorConfiguration(context, filename,
                ValidationError.FILECREATIONFAILED.getViolatedRule()));
    }

    /**
     * Reports only the context, with no value or path.
     */
    public static ValidationException missingSystemResource(String context) {
        return new ValidationException(ValidationError.MISSINGSYSTEMRESOURCE, Messages.get()
            .validationExceptionErrorMissingResource(context));
    }

}
