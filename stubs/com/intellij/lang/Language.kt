// Stand-in for the platform's Language, brace matching and per-language extension lookups.
package com.intellij.lang

import com.intellij.psi.tree.IElementType

open class Language(val id: String) {
  open val displayName: String get() = id
  override fun toString(): String = "Language: $id"

  companion object {
    @JvmField val ANY: Language = Language("")
  }
}

class BracePair(val leftBraceType: IElementType, val rightBraceType: IElementType, val isStructural: Boolean)

interface PairedBraceMatcher {
  val pairs: Array<BracePair>
}

/**
 * Values registered for a language, falling back to those for any language.
 */
open class LanguageExtension<T : Any>(val name: String) {
  private val values = mutableMapOf<String, T>()
  fun addExplicitExtension(language: Language, value: T) { values[language.id] = value }
  fun forLanguage(language: Language): T? = values[language.id] ?: values[Language.ANY.id]
}

object LanguageBraceMatching {
  @JvmField val INSTANCE = LanguageExtension<Any>("com.intellij.lang.braceMatcher")
}
