// Stand-in for the platform's Language, brace matching, per-language extension lookups and parser definitions
// (the `lang.parserDefinition` extension, read from the descriptors).
package com.intellij.lang

import com.intellij.idea.PluginRegistry
import com.intellij.lexer.Lexer
import com.intellij.openapi.project.Project
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet

open class Language(val id: String) {
  init {
    registry.putIfAbsent(id, this)
  }

  /** The language this one is a dialect of, if any. */
  var baseLanguage: Language? = null
    private set
  private val dialects = java.util.concurrent.CopyOnWriteArrayList<Language>()

  protected constructor(baseLanguage: Language?, id: String, vararg mimeTypes: String) : this(id) {
    this.baseLanguage = baseLanguage
    baseLanguage?.registerDialect(this)
  }

  open val displayName: String get() = id

  /** The registered file type of this language. */
  open val associatedFileType: com.intellij.openapi.fileTypes.LanguageFileType?
    get() = com.intellij.openapi.fileTypes.FileTypeRegistry.getInstance().registeredFileTypes
      .filterIsInstance<com.intellij.openapi.fileTypes.LanguageFileType>().firstOrNull { it.language == this }
  fun registerDialect(dialect: Language) { if (dialect !in dialects) dialects += dialect }
  open fun unregisterDialect(language: Language) { dialects -= language }
  fun getID(): String = id
  override fun toString(): String = "Language: $id"

  companion object {
    private val registry = java.util.concurrent.ConcurrentHashMap<String, Language>()

    @JvmField val ANY: Language = Language("")

    /** The first language made with [id]. */
    @JvmStatic
    fun findLanguageByID(id: String?): Language? = id?.let { registry[it] }

    @JvmStatic
    fun getRegisteredLanguages(): Collection<Language> = registry.values
  }
}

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
