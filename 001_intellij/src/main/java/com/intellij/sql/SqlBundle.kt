package com.intellij.sql

import java.text.MessageFormat
import java.util.MissingResourceException
import java.util.ResourceBundle

/** The texts of the SQL tools, in messages/SqlBundle.properties. */
object SqlBundle {
  private const val BUNDLE = "messages.SqlBundle"

  /** The text of the key with {0}, {1}... filled in; the key itself when the bundle lacks it. */
  @JvmStatic
  fun message(key: String, vararg params: Any?): String {
    // A missing bundle or key gives back the key itself, so an untranslated text shows its key
    // instead of failing.
    val pattern = try {
      ResourceBundle.getBundle(BUNDLE).getString(key)
    }
    catch (e: MissingResourceException) {
      return key
    }
    // Without params the pattern is returned as is, so quotes and braces in plain texts are not
    // read as MessageFormat syntax.
    return if (params.isEmpty()) pattern else MessageFormat.format(pattern, *params)
  }
}
