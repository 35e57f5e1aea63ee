/*
 * Static helpers for reading typed configuration values, validating bucket and service names of
 * the form <bucket>_varNN, and doing buffer and number conversions. getBucketName splits off the
 * bucket, validateServiceName checks it as a prefix, and getVariantId matches the full name.
 */
package com.ibm.b2b.storage.core.utils;

import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;

import java.nio.ByteBuffer;
import java.text.MessageFormat;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities {
    public static final int NO_VALUE = -1;
    /**
     * One to fifteen word characters, anchored at both ends; "orders_2" matches.
     */
    public final static String BUCKET_NAME_REGEX = "^\\w" + "{" + 1 + "," + 15 + "}$";

    /**
     * A bucket of one to fifteen word characters, then "_var" and a variant from 00 to 63, as in
     * "orders_var07". The bucket may contain '_', since \w includes it.
     */
    private static final String SERVICE_NAME_REGEX =
            "^\\w" + "{" + 1 + "," + 15 + "}" + "_var([0-5][0-9]|6[0-3])$";

    private static final Pattern BUCKET_NAME_PATTERN = Pattern.compile(BUCKET_NAME_REGEX);
    private static final String SERVICE_NAME = "serviceName";
    private static final String NON_EMPTY = "must be non empty";
    private static final String BUCKET_NAME_RULE = "must be 1 to 15 characters in length, alpha-numeric and _ only";
    private static final String SERVICE_NAME_RULE =
            "service name must be of the form " + SERVICE_NAME_REGEX;

    /**
     * Returns a view of the next numBytesToSplit bytes and moves the original past them while
     * keeping its limit. For example, with position 10, limit 50 and a split of 4, the slice holds
     * bytes 10 to 13 and the original moves to position 14.
     */
    public static ByteBuffer splitByteBuffer(ByteBuffer bufferToSplit, int numBytesToSplit) {
        // buffer before: [[---],[|  |--L--]]
        // numBytesToSplit=2;
        int originalLimit = bufferToSplit.limit();
        int originalPos = bufferToSplit.position();
        bufferToSplit.limit(originalPos + numBytesToSplit);
        // buffer after: [[----|],[-|--L--]]
        ByteBuffer slice1 = bufferToSplit.slice();
        // returns buffer L:[--------]
        bufferToSplit.position(originalPos + numBytesToSplit);
        bufferToSplit.limit(originalLimit);

        // buffer after: [[-----],[-|--L--]]

        return slice1;
    }

    /**
     * Takes an Integer or a numeric String, and a non-numeric String throws NumberFormatException.
     * A missing key, another type or -1 gives def, so "8" yields 8 and "-1" yields def.
     */
    public static int getOptionalIntConfig(Map<String, Object> config, String name, int def) {
        Integer val = null;
        if (config.get(name) instanceof Integer)
            val = (Integer) config.get(name);
        else if (config.get(name) instanceof String)
            val = Integer.parseInt((String) config.get(name));
        if (val == null || val.equals(Utilities.NO_VALUE))
            return def;
        return val;

    }

    /**
     * A non-String value throws ClassCastException.
     */
    public static String getRequiredStringConfig(Map<String, Object> config, String name) {
        String val = (String) config.get(name);
        if (val == null)
            throw new IllegalArgumentException(
                    "Required configuration [" + name + "] not provided.");
        return val;
    }

    /**
     * Returns null only when the entry is missing or of another type. parseBoolean turns every
     * string except "true" (in any case) into false, so "yes" is read as false, not as missing.
     */
    private static Boolean getBooleanConfig(Map<String, Object> config, String name) {
        if (config.get(name) instanceof Boolean)
            return (Boolean) config.get(name);
        else if (config.get(name) instanceof String)
            return Boolean.parseBoolean((String) config.get(name));
        else
            return null;        
    }

    public static boolean getRequiredBooleanConfig(Map<String, Object> config, String name) {
        Boolean val = getBooleanConfig(config, name);
        if (val == null)
            throw new IllegalArgumentException("Required configuration [" + name + "] not provided");
        return val;
    }

    public static boolean getOptionalBooleanConfig(Map<String, Object> config, String name, boolean def) {
        Boolean val = getBooleanConfig(config, name);
        if (val == null)
            return def;
        return val;        
    }

    public static String getOptionalStringConfig(Map<String, Object> config, String name, String def) {
        String val = (String) config.get(name);
        if (val == null)
            return def;
        return val;
    }

    /**
     * The cast is unchecked, so a value of the wrong type fails only where the caller uses it as
     * T.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getRequiredObjectConfig(
            Map<String, Object> config, String name, Class<T> expectedClass) {
        Object val = config.get(name);
        if (val == null)
            throw new IllegalArgumentException(
                    MessageFormat.format("Required configuration [{0}] not provided", name));
        return (T) val;
    }

    /**
     * "orders-2" fails the pattern, as does any name of 16 or more characters.
     */
    public static void validateBucketName(String bucketName) throws StoreInvalidValueException {
        if (bucketName == null || bucketName.isEmpty())
            throw new StoreInvalidValueException("bucketName", bucketName, NON_EMPTY);

        Matcher m = BUCKET_NAME_PATTERN.matcher(bucketName);
        if (!m.matches())
            throw new StoreInvalidValueException("bucketName", bucketName, BUCKET_NAME_RULE);
    }

    /**
     * The two names are tied only by a prefix test, so bucket "ord" with service "orders_var07"
     * passes.
     */
    public static void validateServiceName(String bucketName, String serviceName)
            throws StoreInvalidValueException {
        if (serviceName == null || serviceName.isEmpty())
            throw new StoreInvalidValueException(SERVICE_NAME, serviceName, NON_EMPTY);
        if (bucketName == null || bucketName.isEmpty())
            throw new StoreInvalidValueException("bucketName", bucketName, NON_EMPTY);

        if (!serviceName.startsWith(bucketName))
            throw new StoreInvalidValueException(SERVICE_NAME, serviceName, "must start with " + bucketName);
        // any further validations on serviceName can be done here
        getVariantId(serviceName);  //to validate the variant id
    }

    public static String getBucketName(String serviceName) throws StoreInvalidValueException {
        if (serviceName == null || serviceName.isEmpty())
            throw new StoreInvalidValueException(SERVICE_NAME, serviceName, "non empty");
        // Seven characters is the shortest valid name: one bucket character, "_var" and two
        // digits, as in "a_var01".
        if (serviceName.length() < 7)
            throw new StoreInvalidValueException(SERVICE_NAME, serviceName, "length>=7");
        // The bucket ends at the last '_'. For "my_b_var01" the bucket is "my_b", since the
        // bucket itself may contain '_'.
        final int index = serviceName.lastIndexOf('_');
        if (index < 0)
            throw new StoreInvalidValueException(SERVICE_NAME, serviceName, SERVICE_NAME_RULE);
        String bucketName = serviceName.substring(0, index);
        // Checks the whole name again, so "my_b_var99" throws even though a bucket was split off.
        validateServiceName(bucketName, serviceName);
        return bucketName;
    }

    public static int getVariantId(String serviceName) throws StoreInvalidValueException {
        if (serviceName == null || serviceName.isEmpty())
            throw new StoreInvalidValueException(SERVICE_NAME, serviceName, NON_EMPTY);
        if (!serviceName.matches(SERVICE_NAME_REGEX))
            throw new StoreInvalidValueException(
                    SERVICE_NAME, serviceName, SERVICE_NAME_RULE);
        // The regex has already made the last two characters digits from 00 to 63, so
        // "orders_var07" gives 7.
        try {
            return Integer.valueOf(serviceName.substring(serviceName.length() - 2));
        } catch (NumberFormatException e) {
            throw new StoreInvalidValueException(
                    SERVICE_NAME, serviceName, " Variant ID must be an integer between [1-63]", e);
        }
    }

    public static void validateVariantId(int variantId) throws StoreInvalidValueException {
        if (variantId < 0 || variantId > 63)
            throw new StoreInvalidValueException("variantId", Integer.toString(variantId), "0-63");
    }
    
    /**
     * Only -1 picks the default; zero is kept.
     */
    public static int resolveValue(int value, int defaultedValue){	
    	return value == NO_VALUE ? defaultedValue : value;
    }

    /**
     * Doubles from 1 until it reaches n, so 100 gives 128 and any n of 1 or less gives 1.
     */
    public static int roundUpToNearestPowerOfTwo(int n) {
        // Limiting n to 2^29 keeps the doubling within int range, so the largest result is
        // 536870912.
        if (n > 1 << 29)
            throw new IllegalArgumentException("" + n);
        int val = 1;
        while (val < n)
            val <<= 1;
        return val;
    }

}
