package com.ibm.b2b.apiint.resources;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorLevelEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorMessageDataListType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorMessageDataType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorMessageTextType;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This is language resource.
 */
public class Lang {
    /** default value if code is not found. */
    private static final String LOG_CODE_NOT_FOUND = "9999.999.9999";
    /** default reason code value if there is not found. */
    private static final String LOG_REASON_CODE_NOT_FOUND = "999";
    /** all logging messages starts with. */
    private static final String LOG_MESSAGE_PREFIX = "B2BI.";
    /** postfix. */
    private static final String LOG_ERRORCODE_POSTFIX = ".errorCode";
    private static final String LOG_INFOCODE_POSTFIX = ".infoCode";
    private static final String LOG_WARNCODE_POSTFIX = ".warnCode";
    /** postfix. */
    private static final String LOG_REASONCODE_POSTFIX = ".reasonCode";
    /** default value when message is not found. */
    private static final String LOG_MESSAGE_NOT_FOUND = "N/A";
    /** resource bundle for message codes and reason codes. */
    private static final String LOG_CODE_BUNDLE = "MessageCodes";
    /** resource bundle for error message descriptions. */
    private static final String LOG_MESSAGE_BUNDLE = "MessageBundle";
    /** log message separator. */
    private static final String LOG_MESSAGE_SEPARATOR = ".";
    private static final String LOG_MESSAGE_SPACE = " ";
    /** default node name. */
    private static final String LOG_B2BI_NODE_NAME = "B2BI.node";

    /**
     * Resolve message catalog code with specified reason code.
     * 
     * @param scopeMnemonic
     *            scope of the message code
     * @param subsystemMnemonic
     *            subsys of the message Code
     * @param nameMnemonic
     *            name of the message Code
     * @param reasonMnemonic
     *            Description of the reason code
     * @param params
     *            parameters for the log message text.
     * @throws IllegalArgumentException
     *             if there is a null argument.
     * @return catalog code + reason code.
     */
    public static String resolve(final String scopeMnemonic, final String subsystemMnemonic, final String nameMnemonic, final String reasonMnemonic,
            final Object... params) {
        // Uses the JVM default locale for the message text; the codes come from MessageCodes
        // regardless of locale.
        return resolve(Locale.getDefault(), scopeMnemonic, subsystemMnemonic, nameMnemonic, reasonMnemonic, params);
    } // end resolve

    /**
     * Info variant: the code is looked up under the ".infoCode" postfix and no reason code is
     * appended, so the output is "<code> <key> <text>".
     */
    public static String resolveInfo(final String scopeMnemonic, final String subsystemMnemonic, final String nameMnemonic, final Object... params) {
        return resolveInfoWarn(LOG_INFOCODE_POSTFIX, Locale.getDefault(), scopeMnemonic, subsystemMnemonic, nameMnemonic, params);
    }

    public static String resolveInfo(final Locale locale, final String scopeMnemonic, final String subsystemMnemonic, final String nameMnemonic, final Object... params) {
        return resolveInfoWarn(LOG_INFOCODE_POSTFIX, locale, scopeMnemonic, subsystemMnemonic, nameMnemonic, params); 
    }

    /**
     * Warn variant: same shape as info but looked up under ".warnCode"; an unknown key still
     * yields "9999.999.9999" and "N/A".
     */
    public static String resolveWarn(final String scopeMnemonic, final String subsystemMnemonic, final String nameMnemonic, final Object... params) {
        return resolveInfoWarn(LOG_WARNCODE_POSTFIX, Locale.getDefault(), scopeMnemonic, subsystemMnemonic, nameMnemonic, params);
    }

    public static String resolveWarn(final Locale locale, final String scopeMnemonic, final String subsystemMnemonic, final String nameMnemonic, final Object... params) {
        return resolveInfoWarn(LOG_WARNCODE_POSTFIX, locale, scopeMnemonic, subsystemMnemonic, nameMnemonic, params); 
    }

    /**
     * Shared by info and warn; only the postfix differs. Unlike resolve, the message text is
     * looked up under the base key, not a reason key.
     */
    private static String resolveInfoWarn(final String postFix, final Locale locale, final String scopeMnemonic, final String subsystemMnemonic, final String nameMnemonic, final Object... params) {
        // Null parts would otherwise be appended as the text "null" and silently miss every bundle
        // entry, so they are rejected up front.
        if (postFix == null || locale == null || scopeMnemonic == null || subsystemMnemonic == null || nameMnemonic == null) {
            throw new IllegalArgumentException("One of required argument is null.");
        }

        // Base key has the form "B2BI.<scope>.<subsystem>.<name>", e.g. "B2BI.A.B.C"; the same
        // layout is split apart again in PropertiesToJSONConversion.
        final StringBuilder key = new StringBuilder();
        key.append(LOG_MESSAGE_PREFIX);
        key.append(scopeMnemonic);
        key.append(LOG_MESSAGE_SEPARATOR);
        key.append(subsystemMnemonic);
        key.append(LOG_MESSAGE_SEPARATOR);
        key.append(nameMnemonic);

        final StringBuilder codeMsg = new StringBuilder();
        codeMsg.append(getMessageCode(key.toString(), postFix));
        codeMsg.append(LOG_MESSAGE_SPACE);
        codeMsg.append(key.toString());
        codeMsg.append(LOG_MESSAGE_SPACE);
        codeMsg.append(getFormattedMessage(locale, key.toString(), params));

        return codeMsg.toString();
    } 

    /**
     * Resolve message catalog code with specified reason code.
     * 
     * @param locale
     *            client locale
     * @param scopeMnemonic
     *            scope of the message code
     * @param subsystemMnemonic
     *            subsys of the message Code
     * @param nameMnemonic
     *            name of the message Code
     * @param reasonMnemonic
     *            Description of the reason code
     * @param params
     *            parameters for the log message text.
     * @throws IllegalArgumentException
     *             if there is a null argument.
     * @return catalog code + reason code.
     */
    public static String resolve(final Locale locale, final String scopeMnemonic, final String subsystemMnemonic, final String nameMnemonic, final String reasonMnemonic,
            final Object... params) {
        // reasonMnemonic is not checked, so a null reason becomes the literal suffix ".null" and
        // falls back to reason code "999" and text "N/A".
        if (locale == null || scopeMnemonic == null || subsystemMnemonic == null || nameMnemonic == null) {
            throw new IllegalArgumentException("One of required argument is null.");
        } // end if

        final StringBuilder key = new StringBuilder();
        key.append(LOG_MESSAGE_PREFIX);
        key.append(scopeMnemonic);
        key.append(LOG_MESSAGE_SEPARATOR);
        key.append(subsystemMnemonic);
        key.append(LOG_MESSAGE_SEPARATOR);
        key.append(nameMnemonic);

        // The reason key extends the base key by one segment, e.g. "B2BI.A.B.C.R"; the error code
        // uses the base key and the reason code and text use this one.
        final StringBuffer reasonKey = new StringBuffer(key.toString());
        reasonKey.append(LOG_MESSAGE_SEPARATOR);
        reasonKey.append(reasonMnemonic);

        final StringBuilder codeMsg = new StringBuilder();
        // Result reads "<errorCode>.<reasonCode> <reasonKey> <text>", e.g. "9999.999.9999.999
        // B2BI.A.B.C.R N/A" when nothing is found.
        codeMsg.append(getMessageCode(key.toString(), LOG_ERRORCODE_POSTFIX));
        codeMsg.append(LOG_MESSAGE_SEPARATOR);
        codeMsg.append(getReasonCode(reasonKey.toString()));
        codeMsg.append(LOG_MESSAGE_SPACE);
        codeMsg.append(reasonKey.toString());
        codeMsg.append(LOG_MESSAGE_SPACE);
        codeMsg.append(getFormattedMessage(locale, reasonKey.toString(), params));

        return codeMsg.toString();
    } // end resolve

    /**
     * Resolve and generate error body.
     * 
     * @param scopeMnemonic
     *            scope of the message code
     * @param subsystemMnemonic
     *            subsys of the message Code
     * @param nameMnemonic
     *            name of the message Code
     * @param reasonMnemonic
     *            Description of the reason code
     * @param level
     *            error level.
     * @param params
     *            parameters for the log message text.
     * @return error body.
     */
    public static ErrorBodyType generateErrorBody(final String scopeMnemonic, final String subsystemMnemonic, final String nameMnemonic,
            final String reasonMnemonic,
            final ErrorLevelEnumType level, final Object... params) {

        // Defaults to the JVM locale, the fixed node name "B2BI.node" and no stack trace.
        return generateErrorBody(Locale.getDefault(), LOG_B2BI_NODE_NAME, scopeMnemonic, subsystemMnemonic, nameMnemonic, reasonMnemonic,
                level, null, params);
    } // end generateErrorBody

    /**
     * Resolve and generate error body.
     * 
     * @param scopeMnemonic
     *            scope of the message code
     * @param subsystemMnemonic
     *            subsys of the message Code
     * @param nameMnemonic
     *            name of the message Code
     * @param reasonMnemonic
     *            Description of the reason code
     * @param level
     *            error level.
     * @param e
     *            exception to extract stack trace
     * @param params
     *            parameters for the log message text.
     * @return error body.
     */
    public static ErrorBodyType generateErrorBody(final String scopeMnemonic, final String subsystemMnemonic, final String nameMnemonic,
            final String reasonMnemonic,
            final ErrorLevelEnumType level, final Throwable e, final Object... params) {

        return generateErrorBody(Locale.getDefault(), LOG_B2BI_NODE_NAME, scopeMnemonic, subsystemMnemonic, nameMnemonic, reasonMnemonic,
                level, e, params);
    } // end generateErrorBody

    /**
     * Resolve and generate error body.
     * 
     * @param node
     *            node name
     * @param scopeMnemonic
     *            scope of the message code
     * @param subsystemMnemonic
     *            subsys of the message Code
     * @param nameMnemonic
     *            name of the message Code
     * @param reasonMnemonic
     *            Description of the reason code
     * @param level
     *            error level.
     * @param params
     *            parameters for the log message text.
     * @return error body.
     */
    public static ErrorBodyType generateErrorBody(final String node, final String scopeMnemonic, final String subsystemMnemonic,
            final String nameMnemonic,
            final String reasonMnemonic, final ErrorLevelEnumType level, final Object... params) {

        // Caller-supplied node; a null node leaves the body's node unset rather than using the
        // default name.
        return generateErrorBody(Locale.getDefault(), node, scopeMnemonic, subsystemMnemonic, nameMnemonic, reasonMnemonic,
                level, null, params);
    } // end generateErrorBody

    /**
     * Resolve and generate error body.
     * 
     * @param locale
     *            locale
     * @param node
     *            node name
     * @param scopeMnemonic
     *            scope of the message code
     * @param subsystemMnemonic
     *            subsys of the message Code
     * @param nameMnemonic
     *            name of the message Code
     * @param reasonMnemonic
     *            Description of the reason code
     * @param level
     *            error level.
     * @param params
     *            parameters for the log message text.
     * @return error body.
     */

    public static ErrorBodyType generateErrorBody(final Locale locale, final String node, final String scopeMnemonic, final String subsystemMnemonic,
            final String nameMnemonic,
            final String reasonMnemonic, final ErrorLevelEnumType level, final Object... params) {

        return generateErrorBody(locale, node, scopeMnemonic, subsystemMnemonic, nameMnemonic, reasonMnemonic,
                level, null, params);
    } // end generateErrorBody

    /**
     * Resolve and generate error body.
     * 
     * @param node
     *            node name
     * @param scopeMnemonic
     *            scope of the message code
     * @param subsystemMnemonic
     *            subsys of the message Code
     * @param nameMnemonic
     *            name of the message Code
     * @param reasonMnemonic
     *            Description of the reason code
     * @param level
     *            error level.
     * @param throwable
     *            exception to extract stack trace
     * @param params
     *            parameters for the log message text.
     * @return error body.
     */
    public static ErrorBodyType generateErrorBody(final String node, final String scopeMnemonic, final String subsystemMnemonic,
            final String nameMnemonic,
            final String reasonMnemonic, final ErrorLevelEnumType level, final Throwable throwable, final Object... params) {

        return generateErrorBody(Locale.getDefault(), node, scopeMnemonic, subsystemMnemonic, nameMnemonic, reasonMnemonic,
                level, throwable, params);
    }

    /**
     * Resolve and generate error body.
     * 
     * @param locale
     *            locale.
     * @param node
     *            node name
     * @param scopeMnemonic
     *            scope of the message code
     * @param subsystemMnemonic
     *            subsys of the message Code
     * @param nameMnemonic
     *            name of the message Code
     * @param reasonMnemonic
     *            Description of the reason code
     * @param level
     *            error level.
     * @param throwable
     *            exception to extract stack trace
     * @param params
     *            parameters for the log message text.
     * @return error body.
     */
    public static ErrorBodyType generateErrorBody(final Locale locale, final String node, final String scopeMnemonic,
            final String subsystemMnemonic, final String nameMnemonic,
            final String reasonMnemonic, final ErrorLevelEnumType level, final Throwable throwable, final Object... params) {

        // No null checks here: null mnemonics become "null" inside the keys, a null locale fails
        // at locale.toString(), and a null params array fails in the loop.
        final ErrorBodyType errorBody = new ErrorBodyType();
        errorBody.setScopeMnemonic(scopeMnemonic);
        errorBody.setSubsystemMnemonic(subsystemMnemonic);
        errorBody.setNameMnemonic(nameMnemonic);
        errorBody.setReasonMnemonic(reasonMnemonic);

        final StringBuilder key = new StringBuilder();
        key.append(LOG_MESSAGE_PREFIX);
        key.append(scopeMnemonic);
        key.append(LOG_MESSAGE_SEPARATOR);
        key.append(subsystemMnemonic);
        key.append(LOG_MESSAGE_SEPARATOR);
        key.append(nameMnemonic);
        final StringBuffer reasonKey = new StringBuffer(key.toString());
        reasonKey.append(LOG_MESSAGE_SEPARATOR);
        reasonKey.append(reasonMnemonic);

        // Codes come from MessageCodes without a locale; only the message text below is localised.
        errorBody.setErrorCode(getMessageCode(key.toString(), LOG_ERRORCODE_POSTFIX));
        errorBody.setReasonCode(getReasonCode(reasonKey.toString()));

        final ErrorMessageTextType errorMsg = new ErrorMessageTextType();
        errorMsg.setValue(getFormattedMessage(locale, reasonKey.toString(), params));
        // Records the locale that was requested, even when the text actually came from the en_US
        // fallback bundle.
        errorMsg.setLocale(locale.toString());
        errorBody.setErrorText(errorMsg);

        errorBody.setLevel(level);
        if (node != null) {
            errorBody.setNode(node);
        }
        if (throwable != null) {
            errorBody.setStackTrace(getStackTraceString(throwable));
        }

        final ErrorMessageDataListType errData = new ErrorMessageDataListType();
        // Each parameter is copied with its runtime class name and toString(); a null element
        // is kept with no type and the text "null".
        for (final Object param : params) {
            final ErrorMessageDataType parmData = new ErrorMessageDataType();
            parmData.setType(param == null ? null : param.getClass().getName());
            parmData.setValue(String.valueOf(param));
            errData.getData().add(parmData);
        }
        errorBody.setErrorMessageData(errData);

        // Timestamp is taken after the body is filled, in the JVM default time zone.
        final Calendar cal = Calendar.getInstance();
        errorBody.setDateTime(cal);
        return errorBody;
    } // end generateErrorBody

    /**
     * return formated log message without message code.
     * 
     * @param locale
     *            - locale
     * @param key
     *            - reason key (case sensitive)
     * @param params
     *            - custom data
     * @return formatted message.
     */
    private static String getFormattedMessage(final Locale locale, final String key, final Object[] params) {

        // Starts at "N/A" so a missing bundle entry still returns text instead of failing.
        ResourceBundle msgBundle = null;
        String errorMsg = LOG_MESSAGE_NOT_FOUND;

        try {
            msgBundle = ResourceBundle.getBundle(LOG_MESSAGE_BUNDLE, locale);
        } catch (final MissingResourceException mrex) {
            msgBundle = null;
        }
        // Retried with en_US only when the locale-specific lookup threw; if that also fails,
        // MissingResourceException escapes.
        if (msgBundle == null) {
            msgBundle = ResourceBundle.getBundle(LOG_MESSAGE_BUNDLE, new Locale("en", "US"));
        }
        if (msgBundle != null && msgBundle.containsKey(key)) {
            errorMsg = msgBundle.getString(key);
            // MessageFormat treats single quotes and braces in the bundle text as syntax, so a
            // literal apostrophe must be written as two.
            if (params != null) {
                errorMsg = MessageFormat.format(errorMsg, params);
            } // end if
        }
        return errorMsg;
    } // end getFormattedMessage

    /**
     * Getter method for error code bundle.
     * 
     * @return resource bundle.
     */
    public static ResourceBundle getErrorCodeBundle() {
        return ResourceBundle.getBundle(LOG_CODE_BUNDLE);
    }

    /**
     * Getter method for error message bundle.
     * 
     * @return resource bundle.
     */
    public static ResourceBundle getMessageBundle() {
        return ResourceBundle.getBundle(LOG_MESSAGE_BUNDLE);
    }

    /**
     * returns catalog code based on message key and postfix.
     * 
     * @param key
     *            - message key
     * @param postFix
     *            - code type postfix
     * @return catalog code or default code.
     */
    private static String getMessageCode(final String key, final String postFix) {
        String errorCode = LOG_CODE_NOT_FOUND;
        final StringBuilder keyStr = new StringBuilder().append(key).append(postFix);
        // Loaded with the default locale each call; an absent MessageCodes bundle throws rather
        // than returning the default code.
        final ResourceBundle msgCodeBundle = ResourceBundle.getBundle(LOG_CODE_BUNDLE);
        if (msgCodeBundle != null && msgCodeBundle.containsKey(keyStr.toString())) {
            errorCode = ResourceBundle.getBundle(LOG_CODE_BUNDLE).getString(keyStr.toString());
        }
        return errorCode;
    }

    /**
     * returns reason code based on reason code key.
     * 
     * @param reasonKey
     *            - reason key
     * @return reason code or default code.
     */
    private static String getReasonCode(final String reasonKey) {
        String reasonCode = LOG_REASON_CODE_NOT_FOUND;
        final StringBuilder reasonKeyStr = new StringBuilder().append(reasonKey).append(LOG_REASONCODE_POSTFIX);
        final ResourceBundle msgCodeBundle = ResourceBundle.getBundle(LOG_CODE_BUNDLE);
        if (msgCodeBundle != null && msgCodeBundle.containsKey(reasonKeyStr.toString())) {
            reasonCode = ResourceBundle.getBundle(LOG_CODE_BUNDLE).getString(reasonKeyStr.toString());
        } // end if
        return reasonCode;
    } // end getReasonCode

    /**
     * Captures the full trace, including causes, as one string for the error body.
     */
    private static String getStackTraceString(final Throwable t) {
        final Writer wt = new StringWriter();
        final PrintWriter pw = new PrintWriter(wt);
        t.printStackTrace(pw);
        return wt.toString();
    } // end getStackTraceString

} // end class
