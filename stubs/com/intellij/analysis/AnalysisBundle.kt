// Stand-in for the platform's analysis messages: the texts the parts ask for.
package com.intellij.analysis

import java.text.MessageFormat

object AnalysisBundle {
  private val messages = mapOf("progress.title.refresh" to "Refreshing")

  @JvmStatic
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(messages[key] ?: key, *params)
}
