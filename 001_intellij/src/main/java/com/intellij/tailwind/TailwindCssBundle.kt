/*
 * Looks up Tailwind CSS messages by key in one resource bundle, loaded on first use, and fills
 * their placeholders with MessageFormat.
 */
package com.intellij.tailwind

import org.jetbrains.annotations.Nls
import java.text.MessageFormat
import java.util.ResourceBundle

object TailwindCssBundle {
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle("messages.TailwindCssBundle") }

  @JvmStatic
  @Nls
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}
