// Stand-in for the platform's editor highlighters: the stand-in editor has no lexer-based highlighting.
package com.intellij.openapi.editor.highlighter

/** A position among the highlighted tokens of a document. */
interface HighlighterIterator {
  val tokenType: com.intellij.psi.tree.IElementType?
  fun retreat()
  fun advance()
}

open class EditorHighlighter {
  /** There are no tokens here: the iterator stands at the end. */
  open fun createIterator(startOffset: Int): HighlighterIterator = object : HighlighterIterator {
    override val tokenType: com.intellij.psi.tree.IElementType? get() = null
    override fun retreat() {}
    override fun advance() {}
  }

  companion object {
    @JvmField val PLAIN = EditorHighlighter()
  }
}

/** Makes the highlighter of an editor from a language's syntax highlighter; the stand-in editor highlights nothing. */
class EditorHighlighterFactory private constructor() {
  /**
   * Both arguments are ignored; the platform builds a lexer highlighter from them.
   */
  fun createEditorHighlighter(highlighter: com.intellij.openapi.fileTypes.SyntaxHighlighter?,
                              colors: com.intellij.openapi.editor.colors.EditorColorsScheme): EditorHighlighter = EditorHighlighter.PLAIN

  companion object {
    private val instance = EditorHighlighterFactory()

    @JvmStatic
    fun getInstance(): EditorHighlighterFactory = instance
  }
}
