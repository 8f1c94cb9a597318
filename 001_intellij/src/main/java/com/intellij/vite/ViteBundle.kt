/*
 * Formats Vite messages by key from the messages.ViteBundle resource bundle, which is loaded once
 * on first use.
 */
package com.intellij.vite

import org.jetbrains.annotations.Nls
import java.text.MessageFormat
import java.util.ResourceBundle

object ViteBundle {
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle("messages.ViteBundle") }

  @JvmStatic
  @Nls
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}
