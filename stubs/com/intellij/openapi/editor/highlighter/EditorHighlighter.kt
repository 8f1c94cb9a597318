// Stand-in for the platform's editor highlighters: the stand-in editor has no lexer-based highlighting.
package com.intellij.openapi.editor.highlighter

/** A position among the highlighted tokens of a document. */
interface HighlighterIterator {
  val tokenType: com.intellij.psi.tree.IElementType?
  fun retreat()
  fun advance()
  fun atEnd(): Boolean
}

open class EditorHighlighter {
  /** There are no tokens here: the iterator stands at the end. */
  open fun createIterator(startOffset: Int): HighlighterIterator = object : HighlighterIterator {
    override val tokenType: com.intellij.psi.tree.IElementType? get() = null
    override fun retreat() {}
    override fun advance() {}
    override fun atEnd(): Boolean = true
  }

  companion object {
    @JvmField val PLAIN = EditorHighlighter()
  }
}
