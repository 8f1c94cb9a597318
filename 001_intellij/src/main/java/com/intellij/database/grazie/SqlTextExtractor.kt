/*
 * Supplies text from SQL PSI for grammar checking. A string literal becomes one literals-domain
 * text, and a comment is merged with nearby sibling comments of the same token type into one
 * comments-domain text; any other element gives null.
 */
package com.intellij.database.grazie

import com.intellij.grazie.text.TextContent
import com.intellij.grazie.text.TextContent.TextDomain
import com.intellij.grazie.text.TextContent.TextDomain.COMMENTS
import com.intellij.grazie.text.TextContent.TextDomain.LITERALS
import com.intellij.grazie.text.TextContentBuilder
import com.intellij.grazie.text.TextExtractor
import com.intellij.grazie.utils.getNotSoDistantSimilarSiblings
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.util.elementType
import com.intellij.sql.psi.SqlStringLiteralExpression

class SqlTextExtractor : TextExtractor() {
  /**
   * Before checking, spaces and tabs are stripped from the start and end of each comment line.
   */
  private val commentBuilder = TextContentBuilder.FromPsi
    .removingIndents(" \t")
    .removingLineSuffixes(" \t")

  override fun buildTextContent(root : PsiElement, allowedDomains : MutableSet<TextDomain>) = when {
    root is SqlStringLiteralExpression -> TextContentBuilder.FromPsi.build(root, LITERALS)
    // Nearby comments are gathered so that a multi-line comment is checked as one text, joined by
    // newlines; any comment that builds to null is dropped.
    root is PsiComment -> root.getNotSoDistantSimilarSiblings { it.elementType == root.elementType }.mapNotNull {
      commentBuilder.build(it, COMMENTS)
    }.let { TextContent.joinWithWhitespace('\n', it) }
    else -> null
  }
}
