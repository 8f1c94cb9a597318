// Stand-in for the platform's TextRange: a half-open range [startOffset, endOffset) of a text.
package com.intellij.openapi.util

open class TextRange(override val startOffset: Int, override val endOffset: Int) : Segment {
  val length: Int get() = endOffset - startOffset
  val isEmpty: Boolean get() = startOffset >= endOffset

  fun contains(offset: Int): Boolean = offset in startOffset until endOffset
  fun contains(range: TextRange): Boolean = startOffset <= range.startOffset && range.endOffset <= endOffset
  fun intersects(range: TextRange): Boolean = startOffset <= range.endOffset && range.startOffset <= endOffset
  fun intersection(range: TextRange): TextRange? =
    if (intersects(range)) TextRange(maxOf(startOffset, range.startOffset), minOf(endOffset, range.endOffset)) else null
  fun substring(text: String): String = text.substring(startOffset, endOffset)
  fun shiftRight(delta: Int): TextRange = TextRange(startOffset + delta, endOffset + delta)
  fun shiftLeft(delta: Int): TextRange = TextRange(startOffset - delta, endOffset - delta)
  fun grown(delta: Int): TextRange = TextRange(startOffset, endOffset + delta)

  override fun equals(other: Any?): Boolean = other is TextRange && other.startOffset == startOffset && other.endOffset == endOffset
  override fun hashCode(): Int = startOffset * 31 + endOffset
  override fun toString(): String = "($startOffset,$endOffset)"

  companion object {
    @JvmField val EMPTY_RANGE = TextRange(0, 0)
    @JvmStatic fun create(startOffset: Int, endOffset: Int): TextRange = TextRange(startOffset, endOffset)
    @JvmStatic fun from(offset: Int, length: Int): TextRange = TextRange(offset, offset + length)
    @JvmStatic fun allOf(s: String): TextRange = TextRange(0, s.length)
  }
}
