// Stand-in for the platform's DocumentUtil: line ranges of a document.
package com.intellij.util

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange

object DocumentUtil {
  @JvmStatic
  fun getLineTextRange(document: Document, line: Int): TextRange =
    TextRange(document.getLineStartOffset(line), document.getLineEndOffset(line))

}
