// Stand-in for the platform's editor positions and scrolling: a line and column, how to scroll to the caret.
package com.intellij.openapi.editor

data class LogicalPosition(val line: Int, val column: Int)

enum class ScrollType { RELATIVE, CENTER, MAKE_VISIBLE, CENTER_UP, CENTER_DOWN }

/** An editor's scrolling; nothing is shown here, so there is nothing to scroll. */
fun interface ScrollingModel {
  fun scrollToCaret(scrollType: ScrollType)
}
