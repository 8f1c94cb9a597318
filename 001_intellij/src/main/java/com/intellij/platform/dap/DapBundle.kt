/*
 * Loads the DapBundle resource bundle on first use and formats a key's text with the given
 * parameters.
 */
package com.intellij.platform.dap

import java.text.MessageFormat
import java.util.ResourceBundle

object DapBundle {
  private val bundle by lazy { ResourceBundle.getBundle("messages.DapBundle") }

  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}
