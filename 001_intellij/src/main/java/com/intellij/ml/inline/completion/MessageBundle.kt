/*
 * Looks up ML completion texts by key in the messages.MLCompletionBundle resource bundle, which is
 * loaded once on first use. MessageFormat then fills {0}, {1} and so on from params in order.
 */
package com.intellij.ml.inline.completion

import org.jetbrains.annotations.PropertyKey
import java.text.MessageFormat
import java.util.ResourceBundle

private const val BUNDLE = "messages.MLCompletionBundle"

/**
 * The texts of ML completion's messages, settings and diagnostics.
 */
object MessageBundle {
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle(BUNDLE) }

  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String =
    MessageFormat.format(bundle.getString(key), *params)
}
