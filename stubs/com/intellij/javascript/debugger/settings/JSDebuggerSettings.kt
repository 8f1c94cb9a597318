// Stand-in for the JavaScript debugger's settings: what the variables view shows and the stepping filters.
package com.intellij.javascript.debugger.settings

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service

@Service
class JSDebuggerSettings {
  class CustomObjectPresentationState {
    val isEnabled: Boolean = false
    val propertiesToShow: List<String> = emptyList()
  }

  class JSDebuggerSettingsState {
    val isShowDOMProperties: Boolean = false
    val isShowFunctions: Boolean = true
    val isShowUserDefinedFunctionsOnly: Boolean = false
    val objectPresentation: CustomObjectPresentationState = CustomObjectPresentationState()
  }

  val state: JSDebuggerSettingsState = JSDebuggerSettingsState()

  /** The URL patterns of the scripts that stepping skips. */
  val enabledSteppingFilters: MutableList<String> = mutableListOf()

  companion object {
    @JvmStatic
    fun getInstance(): JSDebuggerSettings = ApplicationManager.getApplication().getService(JSDebuggerSettings::class.java)
  }
}
