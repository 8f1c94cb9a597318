// Stand-in for the platform's FileOffsetsManager: the line starts of a text with its own line separators and with each made \n.
package com.intellij.openapi.fileEditor.impl

import java.nio.CharBuffer

object FileOffsetsManager {
  class LineOffsets(
    @JvmField val myFileModificationStamp: Long,
    @JvmField val myOriginalLineOffsets: IntArray,
    @JvmField val myConvertedLineOffsets: IntArray,
  ) {
    @JvmField val myLineOffsetsAreTheSame: Boolean = myOriginalLineOffsets.contentEquals(myConvertedLineOffsets)
  }

  /** Each line's start in [text] as it is (\r\n, \r or \n) and with every separator one \n. */
  @JvmStatic
  fun loadLineOffsets(text: CharBuffer, stamp: Long): LineOffsets {
    val original = mutableListOf(0)
    val converted = mutableListOf(0)
    var i = 0
    var removed = 0
    while (i < text.length) {
      val c = text[i]
      if (c == '\r' && i + 1 < text.length && text[i + 1] == '\n') {
        i++
        removed++
      }
      if (c == '\r' || c == '\n') {
        original.add(i + 1)
        converted.add(i + 1 - removed)
      }
      i++
    }
    return LineOffsets(stamp, original.toIntArray(), converted.toIntArray())
  }

  /** The offset on the same line and column in the other form; a column inside a line's separator is the separator's start. */
  @JvmStatic
  fun getCorrespondingOffset(from: IntArray, to: IntArray, offset: Int): Int {
    val found = from.binarySearch(offset)
    val line = if (found >= 0) found else -found - 2
    val corresponding = to[line] + (offset - from[line])
    return if (line + 1 < to.size) minOf(corresponding, to[line + 1] - 1) else corresponding
  }
}
