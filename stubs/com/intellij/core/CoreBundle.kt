// Stand-in for the platform's core texts: the few the parts name.
package com.intellij.core

object CoreBundle {
  private val texts = mapOf("button.cancel" to "Cancel")

  @JvmStatic
  fun message(key: String, vararg params: Any): String = texts[key] ?: key
}
