// Stand-in for the platform's Segment (Java, so that Kotlin reads its getters as properties too): a range of a text, from
// its start offset to its end offset.
package com.intellij.openapi.util;

public interface Segment {
  int getStartOffset();

  int getEndOffset();
}
