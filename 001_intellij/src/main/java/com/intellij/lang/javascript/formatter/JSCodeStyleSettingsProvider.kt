package com.intellij.lang.javascript.formatter

import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider
import com.intellij.psi.codeStyle.CustomCodeStyleSettings

/** Registers JavaScript's code style options in the project's code style settings. */
class JSCodeStyleSettingsProvider : CodeStyleSettingsProvider() {
  /**
   * Each code style settings container gets its own JavaScript settings, bound to that container.
   */
  override fun createCustomSettings(settings: CodeStyleSettings): CustomCodeStyleSettings = JSCodeStyleSettings(settings)
}
