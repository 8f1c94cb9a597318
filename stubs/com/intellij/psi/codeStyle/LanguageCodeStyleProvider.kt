// Stand-in for the platform's language code style provider: a language's custom and common settings, its doc comment
// settings and the common options it shows.
package com.intellij.psi.codeStyle

import com.intellij.lang.Language

abstract class LanguageCodeStyleProvider : CodeStyleSettingsProvider() {
  abstract fun getLanguage(): Language

  open fun getDefaultCommonSettings(): CommonCodeStyleSettings? = null

  open fun getDocCommentSettings(rootSettings: CodeStyleSettings): DocCommentSettings = DocCommentSettings.DEFAULTS

  open fun getSupportedFields(): Set<String> = emptySet()
}

/** How doc comments are laid out; the defaults when a language has no settings of them. */
interface DocCommentSettings {
  companion object {
    @JvmField val DEFAULTS: DocCommentSettings = object : DocCommentSettings {}
  }
}
