// Stand-in for the platform's lexer-based highlighter: one range of default attributes for the text.
package com.intellij.openapi.editor.ex.util

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.highlighter.EditorHighlighter
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.fileTypes.SyntaxHighlighter
import com.intellij.openapi.util.TextRange

open class LexerEditorHighlighter : EditorHighlighter() {
  /**
   * Null here; the platform returns its syntax highlighter.
   */
  open fun getSyntaxHighlighter(): SyntaxHighlighter? = null

  open fun getAttributesFor(document: Document, startOffset: Int, text: String): List<Pair<TextRange, TextAttributes>> =
    listOf(TextRange(startOffset, startOffset + text.length) to TextAttributes())
}
