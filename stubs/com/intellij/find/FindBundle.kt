// Stand-in for the platform's find messages: the texts of the keys the code asks for.
package com.intellij.find

object FindBundle {
  private val texts = mapOf(
    "find.usages.dialog.title" to "Find Usages",
    "find.super.method.warning.action.verb" to "find usages of",
  )

  /**
   * params are ignored here, unlike the platform's bundle, which fills them into the text.
   */
  @JvmStatic
  fun message(key: String, vararg params: Any?): String = texts[key] ?: key
}
