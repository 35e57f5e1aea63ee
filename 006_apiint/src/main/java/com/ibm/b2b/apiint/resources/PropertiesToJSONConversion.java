/*
 * Builds one error message file per language from the MessageCodes and MessageBundle property
 * bundles. convertToJSON walks the languages in the Language bundle, pairs each reasonCode entry
 * with the errorCode of the same prefix to form keys like errorCode.reasonCode, and looks up each
 * reason's text in that language's MessageBundle, storing the pairs in finalMap. writeFinalJSON
 * then writes finalMap as brace-wrapped, quoted key/value lines to errormessage.js. finalMap is
 * instance state filled by convertToJSON and read by writeFinalJSON, so each language's write
 * follows its collection pass.
 */
package com.ibm.b2b.apiint.resources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

/**
 * Converts the message code and message bundles into a JSON error message file per language.
 * 
 */
public class PropertiesToJSONConversion {

    private static final String LOG_CODE_BUNDLE = "MessageCodes";
    /** resource bundle for error message descriptions. */
    private static final String LOG_MESSAGE_BUNDLE = "MessageBundle";
    /**
     * Each key of this bundle is a language code passed to new Locale, and its value names that
     * language's output folder.
     */
    private static final String LANGUAGE_PROPS = "Language";
    /**
     * A regex, since String.split takes a pattern; an unescaped dot would match every character.
     */
    private static final String SPLIT_CHAR = "\\.";
    private static final char ADD_SPLIT_CHAR = '.';

    /**
     * A TreeMap keeps the keys sorted, so the file lists codes in string order.
     */
    private Map<String, String> finalMap = new TreeMap<String, String>();

    /** quote. */
    private static final String DOUBLE_QUOTE = "\"";
    private static final String COMMA = ",";
    private static final String COLON = ":";
    private static final String CRLF = "\r\n";
    private static final String HEADER = "{";
    private static final String FOOTER = "}";

    /**
     * @param args
     *            root NLS folder name
     */
    public static void main(final String[] args) throws IllegalArgumentException, FileNotFoundException, IOException {

        if (args.length == 0) {
            throw new IllegalArgumentException("Usage: PropertiesToJSONConversion <nlsrootfoldername>");
        }
        final PropertiesToJSONConversion conversion = new PropertiesToJSONConversion();
        conversion.convertToJSON(args[0]);
    }

    public void convertToJSON(final String rootNLSFolder) throws IllegalArgumentException, FileNotFoundException, IOException {
        final ResourceBundle resConversion = ResourceBundle.getBundle(LANGUAGE_PROPS);
        Iterator<String> iterLang = resConversion.keySet().iterator();

        final ResourceBundle resCodes = ResourceBundle.getBundle(LOG_CODE_BUNDLE);

        while (iterLang.hasNext()) {
            final String currLang = iterLang.next();
            Iterator<String> codesIterator = resCodes.keySet().iterator();

            final ResourceBundle resBundle = ResourceBundle.getBundle(LOG_MESSAGE_BUNDLE, new Locale(currLang));

            // Maps the four-segment key prefix to its error code, e.g. key B2BI.S.X.N.errorCode
            // gives prefix B2BI.S.X.N.
            final Map<String, String> errCodeMap = new HashMap<String, String>();
            while (codesIterator.hasNext()) {
                final String codeskey = codesIterator.next();
                if (codeskey.endsWith("errorCode")) {
                    final String prefix = getPrefix(codeskey);
                    if (!errCodeMap.containsKey(prefix)) {
                        errCodeMap.put(prefix, resCodes.getString(codeskey));
                    }
                }
            }
            // A second pass over the key set is needed because a reasonCode key may come before
            // its prefix's errorCode key in iteration order.
            codesIterator = resCodes.keySet().iterator();
            while (codesIterator.hasNext()) {
                final String codeskey = codesIterator.next();
                if (codeskey.endsWith("reasonCode")) {
                    final String prefix = getPrefix(codeskey);
                    final String errorCodeMap = errCodeMap.get(prefix);
                    if (errorCodeMap == null) {
                        throw new IllegalArgumentException("Unable to find errorCode for " + prefix + " in " + LOG_CODE_BUNDLE);
                    }
                    final String prefixforReasonCode = getPrefixforReasonCode(codeskey);
                    // Example: errorCode 1001 for B2BI.S.X.N and reasonCode 7 for
                    // B2BI.S.X.N.R.reasonCode give key 1001.7, with the text read from
                    // MessageBundle key B2BI.S.X.N.R.
                    final String finalKey = errorCodeMap + ADD_SPLIT_CHAR + resCodes.getString(codeskey);
                    final String finalvalue = resBundle.getString(prefixforReasonCode);
                    if (finalvalue == null) {
                        throw new IllegalArgumentException("Unable to find key " + prefixforReasonCode + " in " + LOG_MESSAGE_BUNDLE);
                    }
                    finalMap.put(finalKey, finalvalue);
                }
            }

            // Checked after the first language's pass, so a code bundle with no reasonCode entries
            // stops the run before any file is written.
            if (finalMap.size() == 0) {
                throw new IllegalArgumentException("No resource found for conversion");
            }

            writeFinalJSON(rootNLSFolder, resConversion.getString(currLang));
        }

    }

    private void writeFinalJSON(final String nlsfolder, final String lang) throws FileNotFoundException, IOException {

        final Iterator<String> iter = finalMap.keySet().iterator();

        final File rootNLSFolder = new File(nlsfolder);
        if (!rootNLSFolder.exists()) {
            rootNLSFolder.mkdir();
        }
        File parentFolder = null;
        // en-US is written straight into the root folder; other languages get a subfolder named by
        // the value, and mkdir creates only that one missing level.
        if (lang.equalsIgnoreCase("en-US")) {
            parentFolder = rootNLSFolder;
        } else {
            parentFolder = new File(rootNLSFolder, lang);
            if (!parentFolder.exists()) {
                parentFolder.mkdir();
            }
        }

        final File file = new File(parentFolder, "errormessage.js");

        final FileOutputStream fos = new FileOutputStream(file);
        final PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(fos, "UTF-8"));

        final StringBuffer buff = new StringBuffer();
        buff.append(HEADER);
        buff.append(CRLF);
        for (final Iterator<String> it = iter; it.hasNext();) {
            final String key = it.next();
            final String value = finalMap.get(key);
            // Quotes and backslashes in values are escaped; keys are written as they are.
            final String toWrite = DOUBLE_QUOTE + key + DOUBLE_QUOTE + COLON + DOUBLE_QUOTE + escapeJSON(value) + DOUBLE_QUOTE + COMMA + CRLF;
            buff.append(toWrite);
        }
        // Every entry line ends with a comma, so the last comma in the buffer is the trailing one;
        // removing it leaves the CRLF before the closing brace. finalMap is non-empty here because
        // convertToJSON checks it first.
        final int lastComma = buff.lastIndexOf(COMMA);
        buff.replace(lastComma, lastComma + 1, "");
        buff.append(FOOTER);

        printWriter.print(buff.toString());
        printWriter.flush();
        printWriter.close();

        fos.close();

    }

    /**
     * Backslashes are doubled before quotes are escaped; in the other order the backslash added
     * for each quote would be doubled too. Example: a"b\c becomes a\"b\\c.
     */
    private static String escapeJSON(final String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Returns the first four dot-separated segments; a key with fewer segments throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPrefix(final String key) {

        final String[] prefixes = key.trim().split(SPLIT_CHAR);
        return prefixes[0] + ADD_SPLIT_CHAR + prefixes[1] + ADD_SPLIT_CHAR + prefixes[2] + ADD_SPLIT_CHAR + prefixes[3];
    }

    /**
     * Returns the first five segments, which is the MessageBundle key for the reason text.
     */
    private String getPrefixforReasonCode(final String key) {

        final String[] prefixes = key.trim().split(SPLIT_CHAR);
        return prefixes[0] + ADD_SPLIT_CHAR + prefixes[1] + ADD_SPLIT_CHAR + prefixes[2] + ADD_SPLIT_CHAR + prefixes[3] + ADD_SPLIT_CHAR + prefixes[4];
    }

}
