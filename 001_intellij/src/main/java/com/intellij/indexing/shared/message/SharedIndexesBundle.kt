/*
 * Loads the messages bundle lazily, once, and formats the message under a key by filling its
 * MessageFormat placeholders from the parameters.
 */
package com.intellij.indexing.shared.message

import java.text.MessageFormat
import java.util.ResourceBundle

object SharedIndexesBundle {
  private const val BUNDLE = "messages.SharedIndexesBundle"
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle(BUNDLE) }

  @JvmStatic
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}
