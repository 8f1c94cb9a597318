/*
 * Dialect mappings live in a concurrent map keyed by file URL and are read back as set.
 * createScriptModel reads the file's text and parses it with the language's parser definition,
 * turning each top-level node that has children into a statement with its generic type, text and
 * range. Without a parser it falls back to splitAtSemicolons. The two parts share no state.
 */
package com.intellij.sql.psi

import com.intellij.database.script.ScriptModel
import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.lang.LanguageParserDefinitions
import com.intellij.lang.PsiBuilderFactory
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.util.SqlTokenRegistry
import java.util.concurrent.ConcurrentHashMap

/** The project's SQL files: the dialect each is mapped to, and their statements. */
@Service(Service.Level.PROJECT)
class SqlPsiFacade(private val project: Project) {
  /**
   * A second mapping for the same URL replaces the first; a file that was never mapped gives null.
   */
  private val dialectMappings = ConcurrentHashMap<String, SqlLanguageDialect>()

  fun setDialectMapping(file: VirtualFile, dialect: SqlLanguageDialect) {
    dialectMappings[file.url] = dialect
  }

  fun getDialectMapping(file: VirtualFile): SqlLanguageDialect? = dialectMappings[file.url]

  /**
   * The statements of the file read in [language]: the top-level nodes that the language's parser builds, or, for a
   * language without a parser, the texts between semicolons outside literals, quoted names and comments.
   */
  fun createScriptModel(file: VirtualFile, language: Language): ScriptModel<*> {
    val text = String(file.contentsToByteArray(), file.charset)
    val definition = LanguageParserDefinitions.INSTANCE.forLanguage(language)
                     ?: return ScriptModel(file, splitAtSemicolons(text))
    val builder = PsiBuilderFactory.getInstance().createBuilder(definition, definition.createLexer(project), text)
    val root = definition.createParser(project).parse(definition.getFileNodeType(), builder)
    // Top-level nodes with no children, such as single tokens, are not statements.
    val statements = root.getChildren().filter { it.getChildren().isNotEmpty() }.map { node ->
      ScriptModel.StatementIt(genericType(node.getElementType().toString()), node.getText(), 0,
                              TextRange(node.getStartOffset(), node.getStartOffset() + node.getTextLength()), node)
    }
    return ScriptModel<ASTNode>(file, statements)
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): SqlPsiFacade = project.service<SqlPsiFacade>()

    /** A dialect's statement type (PG_INSERT_STATEMENT) as the dialect-independent one (SQL_INSERT_STATEMENT). */
    private fun genericType(name: String) = SqlTokenRegistry.findCompositeType("SQL_" + name.substringAfter('_'))

    private fun splitAtSemicolons(text: String): List<ScriptModel.StatementIt<String>> {
      val result = ArrayList<ScriptModel.StatementIt<String>>()
      // -1 means no statement is open; the first character that is neither whitespace nor the
      // start of a comment opens one.
      var start = -1
      var i = 0
      fun flush(end: Int) {
        if (start < 0) return
        val sql = text.substring(start, end).trimEnd()
        // The leading letters name the type: `select 1` gives SQL_SELECT_STATEMENT.
        val word = sql.takeWhile { it.isLetter() }.uppercase()
        result.add(ScriptModel.StatementIt(SqlTokenRegistry.findCompositeType("SQL_${word}_STATEMENT"), sql, 0,
                                           TextRange(start, start + sql.length), sql))
        start = -1
      }
      while (i < text.length) {
        val c = text[i]
        when {
          c == '-' && text.startsWith("--", i) -> i = text.indexOf('\n', i).let { if (it < 0) text.length else it }
          c == '/' && text.startsWith("/*", i) -> i = text.indexOf("*/", i + 2).let { if (it < 0) text.length else it + 2 }
          // Repeated semicolons add nothing, since no statement is open between them.
          c == ';' -> { flush(i); i++ }
          c.isWhitespace() -> i++
          else -> {
            if (start < 0) start = i
            if (c == '\'' || c == '"') {
              // The scan jumps to the next quote of the same kind, so a semicolon inside `'a;b'`
              // does not split; a doubled quote, as in `'it''s'`, closes and reopens the literal,
              // which ends at the same place. An unclosed quote runs to the end of the text.
              i = text.indexOf(c, i + 1).let { if (it < 0) text.length else it + 1 }
            }
            else i++
          }
        }
      }
      // Text after the last semicolon is a statement too.
      flush(text.length)
      return result
    }
  }
}
