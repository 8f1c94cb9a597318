// Stand-in for the platform's brace matching, per-language extension lookups and parser definitions
// (the `lang.parserDefinition` extension, read from the descriptors).
package com.intellij.lang

import com.intellij.idea.PluginRegistry
import com.intellij.lexer.Lexer
import com.intellij.openapi.project.Project
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet

class BracePair(val leftBraceType: IElementType, val rightBraceType: IElementType, val isStructural: Boolean)

interface PairedBraceMatcher {
  val pairs: Array<BracePair>
}

/**
 * Values registered for a language, explicitly or in the descriptors (`<... language="<id>" implementationClass="..."/>`
 * under the extension point [name]), falling back to those for any language.
 */
open class LanguageExtension<T : Any>(val name: String) {
  private val values = mutableMapOf<String, T>()
  @Suppress("UNCHECKED_CAST")
  private val registered: Map<String, T> by lazy {
    PluginRegistry.entries(name).associate { entry ->
      entry.attributes["language"].orEmpty() to PluginRegistry.instantiate(entry.attributes["implementationClass"] ?: entry.attributes.getValue("implementation")) as T
    }
  }
  /**
   * Base languages are never tried, unlike the platform, whose lookup falls back along a dialect's
   * base languages.
   */
  fun forLanguage(language: Language): T? =
    values[language.id] ?: registered[language.id] ?: values[Language.ANY.id] ?: registered[Language.ANY.id]
}

object LanguageBraceMatching {
  @JvmField val INSTANCE = LanguageExtension<Any>("com.intellij.lang.braceMatcher")
}

interface ParserDefinition {
  fun createLexer(project: Project?): Lexer
  fun createParser(project: Project?): PsiParser
  fun getFileNodeType(): IElementType
  fun getWhitespaceTokens(): TokenSet
  fun getCommentTokens(): TokenSet
}

class LanguageParserDefinitions private constructor() {
  /** The parser definition that a descriptor registers for the language's id. */
  fun forLanguage(language: Language): ParserDefinition? =
    PluginRegistry.entries("com.intellij.lang.parserDefinition")
      .firstOrNull { it.attributes["language"] == language.id }
      ?.let { PluginRegistry.instantiate(it.attributes.getValue("implementationClass")) as ParserDefinition }

  companion object {
    @JvmField val INSTANCE = LanguageParserDefinitions()
  }
}
