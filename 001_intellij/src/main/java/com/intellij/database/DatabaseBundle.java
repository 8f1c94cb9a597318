package com.intellij.database;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/** The texts of the database tools, in messages/DatabaseBundle.properties. */
public final class DatabaseBundle {
  public static final String BUNDLE = "messages.DatabaseBundle";

  private DatabaseBundle() {
  }

  /** The text of the key with {0}, {1}... filled in; the key itself when the bundle lacks it. */
  @NotNull
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    String pattern;
    try {
      // getBundle uses the default locale, and throws MissingResourceException for a missing
      // bundle as well as a missing key.
      pattern = ResourceBundle.getBundle(BUNDLE).getString(key);
    }
    catch (MissingResourceException e) {
      return key;
    }
    // With no params the pattern is returned as written, so quotes stay doubled: "Don''t" stays
    // "Don''t" and is only unquoted to "Don't" by MessageFormat.
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }
}
