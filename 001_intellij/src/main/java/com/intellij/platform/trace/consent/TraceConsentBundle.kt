/*
 * Formats trace consent messages from a resource bundle that is loaded once, on first use.
 */
package com.intellij.platform.trace.consent

import java.text.MessageFormat
import java.util.ResourceBundle

/** The trace consent messages (messages/TraceConsentBundle.properties). */
internal object TraceConsentBundle {
  private val bundle by lazy { ResourceBundle.getBundle("messages.TraceConsentBundle") }

  /**
   * A missing key makes getString throw MissingResourceException, and there is no fallback to the
   * key.
   */
  @JvmStatic
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}
