package com.intellij.database.util

/**
 * Writes the text of a statement piece by piece; a name is quoted where it is no plain identifier,
 * or always once quoteIdentifiers(true) is called.
 */
open class DdlBuilder {
  private val sb = StringBuilder()
  private var quoteAll = false

  val length: Int get() = sb.length

  /**
   * Affects only identifiers written after the call; text already written stays as it is.
   */
  fun quoteIdentifiers(quote: Boolean): DdlBuilder = also { quoteAll = quote }

  /** Writes for [project]'s code style of [dialect]: no SQL code style is registered here, so words go as they are given. */
  fun applyCodeStyle(project: com.intellij.openapi.project.Project?, dialect: com.intellij.sql.dialects.SqlLanguageDialect): DdlBuilder = this

  fun plain(text: String): DdlBuilder = also { sb.append(text) }

  fun keyword(keyword: String): DdlBuilder = plain(keyword)

  fun symbol(symbol: String): DdlBuilder = plain(symbol)

  fun space(): DdlBuilder = plain(" ")

  /**
   * A quoted name doubles its inner quotes, e.g. a"b becomes "a""b"; only the pattern decides, not
   * whether the name is a keyword.
   */
  fun identifier(name: String): DdlBuilder = plain(if (quoteAll || !PLAIN_IDENTIFIER.matches(name)) "\"" + name.replace("\"", "\"\"") + "\"" else name)

  /** The place of a parameter. */
  open fun placeholder(): DdlBuilder = symbol("?")

  /** The text written so far. */
  val statement: String get() = sb.toString()

  override fun toString(): String = sb.toString()

  private companion object {
    // ASCII letters, digits and underscore only, so a name with other letters is quoted.
    val PLAIN_IDENTIFIER = Regex("[A-Za-z_][A-Za-z0-9_]*")
  }
}
