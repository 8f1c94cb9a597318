package com.intellij.javascript.debugger.console

/** An entry of the JavaScript debugger console, given to the console's page as a type and its properties. */
interface PrintableEntity {
  /**
   * The name by which the console's page knows this entry's kind, for example "node".
   */
  fun getJSType(): String

  fun getJSProps(): MutableMap<String, Any>
}
