package com.intellij.lang.typescript.tsc.gen

/** A node's place in its file's text: from [pos] to [end]. */
interface ReadonlyTextRange {
  /**
   * Character offsets into the file's text, pos inclusive and end exclusive.
   */
  val pos: Int
  val end: Int
}
