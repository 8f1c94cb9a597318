package com.intellij.lang.javascript

import org.jetbrains.annotations.Nls
import java.text.MessageFormat
import java.util.ResourceBundle

/** The texts of the JavaScript inspections, intentions and their fixes. */
object JSBundle {
  /**
   * Loaded on first use.
   */
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle("messages.JSBundle") }

  /**
   * Arguments fill {0}, {1} and so on; a missing key throws MissingResourceException.
   */
  @JvmStatic
  @Nls
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}
