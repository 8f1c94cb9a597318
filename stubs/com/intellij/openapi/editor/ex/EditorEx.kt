// Stand-in for the platform's extended editor: an editor with its settings, whose highlighter can be set.
package com.intellij.openapi.editor.ex

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorSettings
import com.intellij.openapi.editor.highlighter.EditorHighlighter

interface EditorEx : Editor {
  override val settings: EditorSettings
  override var highlighter: EditorHighlighter
}
