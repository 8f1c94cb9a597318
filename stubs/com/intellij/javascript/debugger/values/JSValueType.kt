// Stand-in for the JavaScript debugger's kinds of values, by the number a browser sends.
package com.intellij.javascript.debugger.values

enum class JSValueType(val id: Int) {
  UNDEFINED(0), NULL(1), BOOLEAN(2), NUMBER(3), STRING(4), OBJECT(5), ARRAY(6), FUNCTION(7);

  companion object {
    @JvmStatic
    fun byId(id: Int): JSValueType = entries.firstOrNull { it.id == id } ?: OBJECT
  }
}
