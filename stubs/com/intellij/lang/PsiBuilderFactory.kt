// Stand-in for the platform's PsiBuilderFactory: a builder over a text, lexed by the given lexer.
package com.intellij.lang

import com.intellij.lang.impl.PsiBuilderImpl
import com.intellij.lexer.Lexer

class PsiBuilderFactory private constructor() {
  fun createBuilder(definition: ParserDefinition, lexer: Lexer, text: CharSequence): PsiBuilder =
    PsiBuilderImpl(lexer, definition.getWhitespaceTokens(), definition.getCommentTokens(), text)

  companion object {
    private val INSTANCE = PsiBuilderFactory()

    @JvmStatic
    fun getInstance(): PsiBuilderFactory = INSTANCE
  }
}
