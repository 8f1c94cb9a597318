// Stand-in for the platform's syntax highlighter of a language and the factory that gives it: no lexer colours text here.
package com.intellij.openapi.fileTypes

interface SyntaxHighlighter

/** The syntax highlighter of a language, from the factories registered for it (`lang.syntaxHighlighterFactory`). */
object SyntaxHighlighterFactory {
  private val factories = com.intellij.lang.LanguageExtension<SyntaxHighlighterFactoryBase>("com.intellij.lang.syntaxHighlighterFactory")

  @JvmStatic
  fun getSyntaxHighlighter(language: com.intellij.lang.Language, project: com.intellij.openapi.project.Project?,
                           file: com.intellij.openapi.vfs.VirtualFile?): SyntaxHighlighter? =
    factories.forLanguage(language)?.getSyntaxHighlighter(project, file)
}

/** A factory of a language's syntax highlighter. */
abstract class SyntaxHighlighterFactoryBase {
  abstract fun getSyntaxHighlighter(project: com.intellij.openapi.project.Project?, file: com.intellij.openapi.vfs.VirtualFile?): SyntaxHighlighter?
}
