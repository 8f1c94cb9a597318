// Stand-in for the platform's editor markup: the ranges of an editor's text that are highlighted.
package com.intellij.openapi.editor.markup

enum class HighlighterTargetArea { EXACT_RANGE, LINES_IN_RANGE }

object HighlighterLayer {
  const val SELECTION: Int = 6000
}

class RangeHighlighter(val startOffset: Int, val endOffset: Int, val layer: Int, val textAttributes: TextAttributes?)

class MarkupModel {
  private val highlighters = mutableListOf<RangeHighlighter>()

  val allHighlighters: Array<RangeHighlighter> get() = synchronized(highlighters) { highlighters.toTypedArray() }

  /**
   * In this stub, the target area is ignored; the platform highlights whole lines for
   * LINES_IN_RANGE.
   */
  fun addRangeHighlighter(startOffset: Int, endOffset: Int, layer: Int, textAttributes: TextAttributes?,
                          targetArea: HighlighterTargetArea): RangeHighlighter =
    RangeHighlighter(startOffset, endOffset, layer, textAttributes).also { synchronized(highlighters) { highlighters.add(it) } }

  fun removeHighlighter(highlighter: RangeHighlighter) = synchronized(highlighters) { highlighters.remove(highlighter) }
}
