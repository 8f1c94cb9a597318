// Stand-in for the platform's UI texts: the few the parts name.
package com.intellij.ui

object UIBundle {
  private val texts = mapOf("error.dialog.title" to "Error")

  @JvmStatic
  fun message(key: String, vararg params: Any): String = texts[key] ?: key
}
