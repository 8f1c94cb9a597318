// Stand-in for the platform's caret events: a caret moved from one position to another.
package com.intellij.openapi.editor.event

import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.LogicalPosition

class CaretEvent(val caret: Caret?, val oldPosition: LogicalPosition, val newPosition: LogicalPosition)

interface CaretListener {
  fun caretPositionChanged(event: CaretEvent) {}
}
