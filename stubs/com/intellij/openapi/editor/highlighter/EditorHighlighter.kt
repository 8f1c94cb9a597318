// Stand-in for the platform's editor highlighters: the stand-in editor has no lexer-based highlighting.
package com.intellij.openapi.editor.highlighter

open class EditorHighlighter {
  companion object {
    @JvmField val PLAIN = EditorHighlighter()
  }
}
