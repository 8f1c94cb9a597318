/*
 * Looks up the host's texts by key and fills their {0}-style placeholders through MessageFormat;
 * the bundle loads on first use.
 */
package com.intellij.cwm.plugin

import java.text.MessageFormat
import java.util.MissingResourceException
import java.util.ResourceBundle

/** The host's collaboration texts (messages/CodeWithMeBackendBundle.properties). */
object CodeWithMeBackendBundle {
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle("messages.CodeWithMeBackendBundle") }

  fun message(key: String, vararg params: Any?): String {
    val pattern = try {
      bundle.getString(key)
    }
    catch (e: MissingResourceException) {
      // An unknown key comes back as is, so a caller shows the key rather than failing.
      return key
    }
    return MessageFormat.format(pattern, *params)
  }
}
