package com.intellij.ml.inline.completion.impl.kit

import com.intellij.lang.Language
import com.intellij.lang.LanguageExtension

/**
 * The language kits that languages register (`<ml.inline.completion.languageKit language="<id>"
 * implementationClass="..."/>`); a language with none gets the default kit.
 */
object MLCompletionLanguageKits : LanguageExtension<MLCompletionLanguageKit>("com.intellij.ml.inline.completion.languageKit") {
  private val default = MLCompletionLanguageKit()

  /**
   * forLanguage gives null when no kit is registered; the one shared default kit then serves every
   * such language.
   */
  fun getKit(language: Language): MLCompletionLanguageKit = forLanguage(language) ?: default
}
