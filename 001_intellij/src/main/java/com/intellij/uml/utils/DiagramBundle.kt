/*
 * Formats diagram messages by key from a resource bundle that is loaded on first use.
 */
package com.intellij.uml.utils

import java.text.MessageFormat
import java.util.ResourceBundle

object DiagramBundle {
  private val bundle by lazy { ResourceBundle.getBundle("messages.DiagramBundle") }

  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}
