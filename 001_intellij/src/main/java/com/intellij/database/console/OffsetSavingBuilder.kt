package com.intellij.database.console

import com.intellij.database.util.DdlBuilder

/** A statement builder that keeps the offset of each placeholder it writes, in order. */
class OffsetSavingBuilder : DdlBuilder() {
  val placeholderOffsets: MutableList<Int> = ArrayList()

  override fun placeholder(): DdlBuilder {
    // Recorded before the placeholder is written, so each offset is where it starts.
    placeholderOffsets.add(length)
    return super.placeholder()
  }
}
