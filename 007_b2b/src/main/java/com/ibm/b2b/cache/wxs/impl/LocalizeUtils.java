package com.ibm.b2b.cache.wxs.impl;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility for handling i18n calls to return messages based on the default locale settings.
 */
public class LocalizeUtils
{
  public static final String COMPONENT_UTILS_RESOURCE_BUNDLE = "com.ibm.b2b.meg.base.resources.BaseMessages";

  /**
   * This message returned the full message found in the bundle under the key with any parameters replaced.
   * 
   * @param _messageBundle
   *          The name of the message bundle where keys of messages are configured.
   * @param _messageKey
   *          The key for the respective message.
   * @param messageParms
   *          Optional arguments that can be replaced into the respective message. The arguments will be replaced in the message using the java
   *          MessageFormat conventions. For example: "{0}, thanks for logging in." Will replace the {0} with the first argument provided in the
   *          messageParms array.
   * @return the string message for the respective key / parm lookup combo. If no key is found the message key is returned as the message.
   * @throws IllegalArgumentException
   *           if the _messageKey argument is null or empty
   */
  public static String getMessageByKey(final String _messageBundle, final String _messageKey, final Object...messageParms)
  {
    String message = null;

    // A blank key could never be looked up, so it is rejected before any bundle access.
    if (_messageKey == null || _messageKey.trim().isEmpty())
    {
      throw new IllegalArgumentException("messageKey was null or empty");
    }

    ResourceBundle msgBundle = null;

    // The key doubles as the fallback message when the bundle or the key is absent.
    message = _messageKey;// if nothing is found, return key

    try
    {
      // A missing bundle for the default locale is not fatal; the en_US lookup below is tried
      // next.
      msgBundle = ResourceBundle.getBundle(_messageBundle, Locale.getDefault());
    }
    catch (MissingResourceException mrex)
    {
      msgBundle = null;
    }

    if (msgBundle == null)
    {
      // This second lookup is not guarded, so a bundle missing for en_US too throws
      // MissingResourceException to the caller.
      msgBundle = ResourceBundle.getBundle(_messageBundle, new Locale("en", "US"));
    }

    if (msgBundle != null && msgBundle.containsKey(_messageKey))
    {
      message = msgBundle.getString(_messageKey);
      // Without parameters the raw pattern is returned, so literal braces stay unformatted.
      if (messageParms != null)
      {
        message = MessageFormat.format(message, messageParms);
      }
    }

    return message;
  }
}
