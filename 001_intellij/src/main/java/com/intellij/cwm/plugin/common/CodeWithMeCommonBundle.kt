/*
 * Looks up by key the texts that host and guest share, loading the bundle only when the first
 * message is asked for.
 */
package com.intellij.cwm.plugin.common

import java.text.MessageFormat
import java.util.MissingResourceException
import java.util.ResourceBundle

/** The collaboration texts shared by host and guest (messages/CodeWithMeCommonBundle.properties). */
object CodeWithMeCommonBundle {
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle("messages.CodeWithMeCommonBundle") }

  fun message(key: String, vararg params: Any?): String {
    val pattern = try {
      bundle.getString(key)
    }
    catch (e: MissingResourceException) {
      return key
    }
    // Placeholders are filled by index, e.g. pattern "{0} joined" with "guest" gives "guest
    // joined".
    return MessageFormat.format(pattern, *params)
  }
}
