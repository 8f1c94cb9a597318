// Stand-in for the platform's PsiBuilderFactory: a builder over a text, lexed by the given lexer.
package com.intellij.lang

import com.intellij.lang.impl.PsiBuilderImpl
import com.intellij.lexer.Lexer

class PsiBuilderFactory private constructor() {
  fun createBuilder(definition: ParserDefinition, lexer: Lexer, text: CharSequence): PsiBuilder =
    PsiBuilderImpl(lexer, definition.getWhitespaceTokens(), definition.getCommentTokens(), text)

  /** A builder over a chameleon's text, lexed by [lexer] or else by its language's parser definition's lexer. */
  fun createBuilder(project: com.intellij.openapi.project.Project, chameleon: Any?, lexer: Lexer?, language: Language, text: CharSequence): PsiBuilder {
    val definition = LanguageParserDefinitions.INSTANCE.forLanguage(language)
    val whitespaces = definition?.getWhitespaceTokens() ?: com.intellij.psi.tree.TokenSet.create(com.intellij.psi.TokenType.WHITE_SPACE)
    val comments = definition?.getCommentTokens() ?: com.intellij.psi.tree.TokenSet.forAllMatching { it.debugName.endsWith("COMMENT") }
    return PsiBuilderImpl(lexer ?: definition?.createLexer(project) ?: error("No lexer of $language"), whitespaces, comments, text)
  }

  companion object {
    private val INSTANCE = PsiBuilderFactory()

    @JvmStatic
    fun getInstance(): PsiBuilderFactory = INSTANCE
  }
}
