// Stand-in for the platform's Segment: a range of a text, from its start offset to its end offset.
package com.intellij.openapi.util

interface Segment {
  val startOffset: Int
  val endOffset: Int
}
