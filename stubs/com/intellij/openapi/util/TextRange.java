// Stand-in for the platform's TextRange (Java, so that Kotlin reads its getters as properties too): a half-open range
// [startOffset, endOffset) of a text.
package com.intellij.openapi.util;

public class TextRange implements Segment {
  public static final TextRange EMPTY_RANGE = new TextRange(0, 0);

  private final int startOffset;
  private final int endOffset;

  /**
   * This stub checks nothing, so a range such as (5, 3) or (-1, 2) is built as given, unlike the
   * platform's constructor, which throws IllegalArgumentException for a negative start or a start
   * past the end.
   */
  public TextRange(int startOffset, int endOffset) {
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  @Override
  public int getStartOffset() {
    return startOffset;
  }

  @Override
  public int getEndOffset() {
    return endOffset;
  }

  public int getLength() {
    return endOffset - startOffset;
  }

  public boolean isEmpty() {
    return startOffset >= endOffset;
  }

  public boolean contains(int offset) {
    return startOffset <= offset && offset < endOffset;
  }

  public boolean contains(TextRange range) {
    return startOffset <= range.startOffset && range.endOffset <= endOffset;
  }

  public boolean intersects(TextRange range) {
    return startOffset <= range.endOffset && range.startOffset <= endOffset;
  }

  public TextRange intersection(TextRange range) {
    return intersects(range) ? new TextRange(Math.max(startOffset, range.startOffset), Math.min(endOffset, range.endOffset)) : null;
  }

  public String substring(String text) {
    return text.substring(startOffset, endOffset);
  }

  public TextRange shiftRight(int delta) {
    return new TextRange(startOffset + delta, endOffset + delta);
  }

  public TextRange shiftLeft(int delta) {
    return new TextRange(startOffset - delta, endOffset - delta);
  }

  public TextRange grown(int delta) {
    return new TextRange(startOffset, endOffset + delta);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof TextRange range && range.startOffset == startOffset && range.endOffset == endOffset;
  }

  @Override
  public int hashCode() {
    return startOffset * 31 + endOffset;
  }

  @Override
  public String toString() {
    return "(" + startOffset + "," + endOffset + ")";
  }

  public static TextRange create(int startOffset, int endOffset) {
    return new TextRange(startOffset, endOffset);
  }

  public static TextRange from(int offset, int length) {
    return new TextRange(offset, offset + length);
  }

  public static TextRange allOf(String s) {
    return new TextRange(0, s.length());
  }
}
