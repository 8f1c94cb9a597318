// Stand-in for the platform's code insight texts: the few the parts name.
package com.intellij.codeInsight

object CodeInsightBundle {
  private val texts = mapOf("parameter.info.no.parameters" to "<no parameters>")

  /**
   * Ignores params, unlike the platform's bundle.
   */
  @JvmStatic
  fun message(key: String, vararg params: Any?): String = texts[key] ?: key
}
