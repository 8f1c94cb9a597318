// Stand-in for the JavaScript debugger's texts.
package com.intellij.javascript.debugger

object JSDebuggerBundle {
  private val messages = mapOf("message.text.only.one.debug.session" to "Only one JavaScript debug session can run in the browser. Stop the running one?")

  /**
   * Params are ignored here; the platform's bundles format them into the text.
   */
  @JvmStatic
  fun message(key: String, vararg params: Any?): String = messages[key] ?: key
}
