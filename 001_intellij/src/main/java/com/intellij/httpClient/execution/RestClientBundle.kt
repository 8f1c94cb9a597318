/*
 * Looks up message patterns in two resource bundles and fills their {0}-style placeholders with
 * MessageFormat.
 */
package com.intellij.httpClient.execution

import java.text.MessageFormat
import java.util.ResourceBundle

/** The HTTP client's messages (messages/RestClientBundle.properties). */
object RestClientBundle {
  /**
   * Loaded on first use, so a missing bundle fails at the first message call rather than when the
   * object loads.
   */
  private val bundle by lazy { ResourceBundle.getBundle("messages.RestClientBundle") }

  @JvmStatic
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}

/** The request executor's messages (messages/HttpClientExecutorBundle.properties). */
object HttpClientExecutorBundle {
  private val bundle by lazy { ResourceBundle.getBundle("messages.HttpClientExecutorBundle") }

  @JvmStatic
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}
