// Stand-in for the platform's code style settings provider: a language's custom settings and their settings page.
package com.intellij.psi.codeStyle

import com.intellij.openapi.options.Configurable

abstract class CodeStyleSettingsProvider {
  open fun createCustomSettings(settings: CodeStyleSettings): CustomCodeStyleSettings? = null

  open fun createSettingsPage(settings: CodeStyleSettings, originalSettings: CodeStyleSettings): Configurable? = null

  open fun getConfigurableDisplayName(): String? = null
}
