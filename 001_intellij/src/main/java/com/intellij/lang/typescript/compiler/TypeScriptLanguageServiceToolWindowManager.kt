package com.intellij.lang.typescript.compiler

import com.intellij.lang.typescript.compiler.ui.TypeScriptConfigurable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.platform.lang.lsWidget.OpenSettingsAction

/** The actions of the TypeScript tool window. */
object TypeScriptLanguageServiceToolWindowManager {
  /** Opens the TypeScript settings page. */
  @JvmStatic
  fun createShowSettingsAction(): AnAction = OpenSettingsAction(TypeScriptConfigurable::class.java)
}
