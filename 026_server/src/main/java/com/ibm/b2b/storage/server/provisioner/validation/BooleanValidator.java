/*
 * Checks that a value is one of the yes/no words or one-letter abbreviations supplied by Messages,
 * ignoring case. fromText converts such text to a boolean without throwing.
 */
package com.ibm.b2b.storage.server.provisioner.validation;

import com.ibm.b2b.storage.server.provisioner.Messages;

import org.apache.commons.lang.StringUtils;

public class BooleanValidator extends StringValidator {

    /**
     * Both word lists are fetched from Messages once, when the class loads, and are not refreshed
     * afterwards.
     */
    private static final String[] BOOLS_TRUE = {
        Messages.get().booleanValidatorSingleCharacterYesAbbreviation(),
        Messages.get().booleanValidatorSingleCharacterTrueAbbreviation(),
        Messages.get().booleanValidatorYes(), Messages.get().booleanValidatorTrue(), };

    private static final String[] BOOLS_FALSE = {
        Messages.get().booleanValidatorSingleCharacterNoAbbreviation(),
        Messages.get().booleanValidatorSingleCharacterFalseAbbreviation(),
        Messages.get().booleanValidatorNo(), Messages.get().booleanValidatorFalse(),};


    @Override
    public void validate(String value, String context) throws ValidationException {

        // Null and empty fail here with a null-value error, before the boolean-specific error
        // below can be reached.
        super.validate(value, context);

        for (String b : BOOLS_TRUE) {
            if (b.equalsIgnoreCase(value))
                return;
        }
        for (String b : BOOLS_FALSE) {
            if (b.equalsIgnoreCase(value))
                return;
        }

        // Anything outside both lists fails, including padded text such as " yes", since
        // equalsIgnoreCase does not trim.
        throw ValidationException.invalidValue(context, value, Messages.get()
            .validationExceptionDescriptionBoolean());
    }


    /**
     * Lenient: blank text, any false word and unknown text all give false, so "Maybe" returns
     * false without error. Only a case-insensitive match in the true list gives true.
     */
    public static final boolean fromText(String value) {

        if (StringUtils.isBlank(value))
            return false;

        for (String b : BOOLS_TRUE) {
            if (b.equalsIgnoreCase(value))
                return true;
        }
        return false;
    }
}
