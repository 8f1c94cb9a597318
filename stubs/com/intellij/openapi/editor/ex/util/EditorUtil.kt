// Stand-in for the platform's editor helpers: the range of the text the editor shows.
package com.intellij.openapi.editor.ex.util

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange

object EditorUtil {
  @JvmStatic fun calculateVisibleRange(editor: Editor): TextRange = editor.calculateVisibleRange()
}
