/*
 * Settings the collector reads: a temporary directory, collision exclusion, the iterators to scan,
 * and an optional base index.
 */
package com.intellij.indexing.shared.generator

import com.intellij.util.indexing.roots.IndexableFilesIterator
import java.nio.file.Path

internal interface IndexedFilesCollectorParameters : IndexedFilesHashingTaskParameters {
  val tempDir: Path

  val excludeFilesWithHashCollision: Boolean

  val indexableFilesIterators: List<IndexableFilesIterator>

  val base: BaseIndex?
    get() = null
}
