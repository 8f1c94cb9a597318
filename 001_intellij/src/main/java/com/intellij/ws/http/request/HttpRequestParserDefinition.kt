package com.intellij.ws.http.request

import com.intellij.httpClient.http.request.HttpRequestPsiUtils
import com.intellij.lang.Language
import com.intellij.lang.ParserDefinition
import com.intellij.lang.PsiParser
import com.intellij.lexer.Lexer
import com.intellij.openapi.project.Project
import com.intellij.psi.TokenType
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import com.intellij.ws.http.request.lexer.HttpRequestLexer
import com.intellij.ws.http.request.parser.HttpRequestFileParser
import com.intellij.ws.http.request.psi.HttpRequestElementType

/** The language of `.http` request files. */
object HttpRequestLanguage : Language("HTTP Request")

/** How `.http` files are lexed and parsed. */
class HttpRequestParserDefinition : ParserDefinition {
  /** The project's request methods beyond the grammar's keywords (custom ones of the settings) are methods too. */
  override fun createLexer(project: Project?): Lexer = HttpRequestLexer(project?.let { HttpRequestPsiUtils.supportedMethods(it) }.orEmpty())
  override fun createParser(project: Project?): PsiParser = HttpRequestFileParser()
  override fun getFileNodeType(): IElementType = FILE
  /**
   * The lexer emits WHITE_SPACE for line breaks, indentation and blank lines; the parser skips it.
   */
  override fun getWhitespaceTokens(): TokenSet = TokenSet.create(TokenType.WHITE_SPACE)
  /**
   * The lexer produces no comment token, so the set is empty.
   */
  override fun getCommentTokens(): TokenSet = TokenSet.EMPTY

  companion object {
    @JvmField
    val FILE = HttpRequestElementType("HTTP_REQUEST_FILE")
  }
}
