/*
 * Fetches JavaScript message texts by key and fills their parameters with MessageFormat.
 */
package com.intellij.lang.javascript

import org.jetbrains.annotations.Nls
import java.text.MessageFormat
import java.util.ResourceBundle
import java.util.function.Supplier

object JavaScriptBundle {
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle("messages.JavaScriptBundle") }

  @JvmStatic
  @Nls
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)

  @JvmStatic
  fun messagePointer(key: String, vararg params: Any?): Supplier<@Nls String> = Supplier { message(key, *params) }
}
