/*
 * Looks up Stylelint's user-visible texts by key in the messages.StylelintBundle resource bundle,
 * loaded on first use, and fills in their parameters with MessageFormat.
 */
package com.intellij.stylelint

import org.jetbrains.annotations.Nls
import java.text.MessageFormat
import java.util.ResourceBundle

object StylelintBundle {
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle("messages.StylelintBundle") }

  @JvmStatic
  @Nls
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}
