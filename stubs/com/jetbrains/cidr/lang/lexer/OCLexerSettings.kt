// Stand-in for the C/C++ plug-in's lexer settings: only the language kind.
package com.jetbrains.cidr.lang.lexer

import com.jetbrains.cidr.lang.CLanguageKind

class OCLexerSettings private constructor(val languageKind: CLanguageKind) {
  class Builder(private val languageKind: CLanguageKind) {
    fun build(): OCLexerSettings = OCLexerSettings(languageKind)
  }

  companion object {
    @JvmStatic
    fun forLanguage(languageKind: CLanguageKind): Builder = Builder(languageKind)
  }
}
