/*
 * Extends the non-empty string check by rejecting any whitespace or control character anywhere in
 * the value.
 */
package com.ibm.b2b.storage.server.provisioner.validation;

import com.ibm.b2b.storage.server.provisioner.Messages;

import java.util.regex.Pattern;

public class NoSpaceStringValidator extends StringValidator {

    /**
     * POSIX classes, which by default match only ASCII space, tab, line breaks and control codes.
     * find() flags a single occurrence anywhere, as in "a b".
     */
    private static final String NOSPACE_REGEX = "[\\p{Space}\\p{Cntrl}]";
    private static final Pattern NOSPACE_COMPILED_PATTERN = Pattern.compile(NOSPACE_REGEX);


    @Override
    public void validate(String value, String context) throws ValidationException {

        // Guards against null before the matcher runs.
        super.validate(value, context);

        if (NOSPACE_COMPILED_PATTERN.matcher(value).find())
            throw ValidationException.invalidValue(context, value, Messages.get()
                .noSpaceStringValidatorNotAllowed());
    }


}
