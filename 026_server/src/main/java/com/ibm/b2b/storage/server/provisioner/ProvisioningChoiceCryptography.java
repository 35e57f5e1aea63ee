package com.ibm.b2b.storage.server.provisioner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ProvisioningChoiceCryptography extends AbstractProvisioningChoice<String> {

    /**
     * Each entry has the form "<algorithm> KeyLength=<bits>", which is what both CRYPTO_CHOICE_RE
     * and getChoiceIndex expect.
     */
    private static List<String> choices = Collections.unmodifiableList(Arrays.asList("AES/CBC/PKCS5Padding KeyLength=128", "TripleDES/CBC/PKCS5Padding KeyLength=112", "TripleDES/CBC/PKCS5Padding KeyLength=168"));

    private static final String ALGORITHM = "algorithm";
    private static final String KEYLENGTH = "keylength";
    /**
     * "AES/CBC/PKCS5Padding KeyLength=128" yields algorithm "AES/CBC/PKCS5Padding" and keylength
     * "128". Outer whitespace and several spaces before KeyLength are accepted.
     */
    private static final String CRYPTO_CHOICE_RE = "^\\s*(?<" + ALGORITHM + ">[/\\w]+)\\s+KeyLength=(?<" + KEYLENGTH + ">\\d+)\\s*$";
    private static final Pattern CRYPTOPATTERN = Pattern.compile(CRYPTO_CHOICE_RE);

    @Override
    public List<String> getChoices() {
        return choices;
    }

    @Override
    public int fromConfig(Map<ProvisioningItem, String> config) {
        // Missing or blank values fall back to ordinal 0 (AES 128), but a present pair that
        // matches no entry returns -1.
        if (!(ProvisioningItem.EncryptionAlgorithm.hasValue(config) && ProvisioningItem.EncryptionKeySize.hasValue(config))) {
            return getDefaultOrdinal();
        }
        String cryptoSpec = config.get(ProvisioningItem.EncryptionAlgorithm);
        String keyLength = config.get(ProvisioningItem.EncryptionKeySize);
        if (StringUtils.isBlank(cryptoSpec) || StringUtils.isBlank(keyLength)) {
            return getDefaultOrdinal();
        } else {
            return getChoiceIndex(cryptoSpec, keyLength);
        }
    }

    /**
     * @param cryptoSpec a string identifying the encrytion algorithm
     * @param keyLength a string representing the length of the key
     * @return an integer identifying the index of the choice with the given parameters, or -1 if the parameters do not correspond to a choice in the list of
     *         choices.
     */
    public int getChoiceIndex(String cryptoSpec, String keyLength) {
        // The match is exact, including case and a single space, so "aes/CBC/PKCS5Padding" with
        // "128" gives -1.
        String lookup = new StringBuilder(cryptoSpec).append(" KeyLength=").append(keyLength).toString();
        return choices.indexOf(lookup);
    }

    @Override
    public int getDefaultOrdinal() {
        return 0;
    }

    /**
     * 
     * @param cryptoChoice a string identifying the encryption algorithm
     * @return the crypto Spec, or null if the cryptoSpec cannot be extracted from the cryptoChoice
     */
    public static String getCryptoSpec(String cryptoChoice) {
        Matcher m = CRYPTOPATTERN.matcher(cryptoChoice);
        if (m == null) {
            return null;
        }
        // matches() requires the whole string to fit the pattern; a partial match yields null.
        return m.matches() ? m.group(ALGORITHM) : null;
    }

    /**
     * 
     * @param cryptoChoice a string identifying the key length
     * @return the key length, or null if the key length cannot be extracted from the cryptoChoice
     */
    public static String getCryptoKeyLength(String cryptoChoice) {
        Matcher m = CRYPTOPATTERN.matcher(cryptoChoice);
        if (m == null) {
            return null;
        }
        return m.matches() ? m.group(KEYLENGTH) : null;
    }

}
