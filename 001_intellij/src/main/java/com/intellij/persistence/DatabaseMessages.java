/*
 * Looks up a key in the DatabaseMessages bundle for the default locale and fills its placeholders
 * with MessageFormat.
 */
package com.intellij.persistence;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/** The messages of the database tools, from messages/DatabaseMessages.properties. */
public class DatabaseMessages {
  private static final String BUNDLE = "messages.DatabaseMessages";

  public static String message(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
