/*
 * Validates bucket names by adding a length and character rule on top of the inherited non-empty
 * and no-whitespace checks.
 */
package com.ibm.b2b.storage.server.provisioner.validation;

import com.ibm.b2b.storage.server.provisioner.Messages;

import java.util.regex.Pattern;

public class BucketNameStringValidator extends NoSpaceStringValidator {

    /**
     * \w covers ASCII letters, digits and underscore, so "logs_2" passes while "my-bucket" or a
     * 16-character name fails.
     */
    private static final Pattern BNSV_COMPILED_PATTERN = Pattern.compile("^\\w{1,15}$");


    @Override
    public void validate(String value, String context) throws ValidationException {

        // Runs first, so null and whitespace never reach the matcher.
        super.validate(value, context);


        // Bucket names must consist of 1 to 15 word characters.
        if (!BNSV_COMPILED_PATTERN.matcher(value).matches())
            throw ValidationException.invalidValue(context, value, Messages.get()
                .bucketNameStringValidatorBucketRules());
    }

}
