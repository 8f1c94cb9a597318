// Stand-in for the JavaScript debugger's run configuration type (JavaScript Debug), the one instance of it.
package com.intellij.javascript.debugger.execution

import com.intellij.execution.configurations.ConfigurationType

class JavascriptDebugConfigurationType private constructor() : ConfigurationType {
  override val id: String = "JavascriptDebugType"

  companion object {
    private val instance = JavascriptDebugConfigurationType()

    @JvmStatic
    fun getTypeInstance(): JavascriptDebugConfigurationType = instance
  }
}
