/*
 * Represents an existing shared index: its file, SHA-256 string, size and metadata, plus the set
 * of file hashes it already contains. Callers use it to drop hashes the base already covers.
 */
package com.intellij.indexing.shared.generator

import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.openapi.util.text.StringUtil
import java.nio.file.Path

class SharedIndexBase(
  val sharedIndexPath: Path,
  val sharedIndexSha256: String,
  val sharedIndexSize: Long,
  val metadata: SharedIndexMetadata,
  private val knownHashes: Set<IndexedFileHash>,
) {
  val knownHashCount = knownHashes.size

  /**
   * minus returns a List that keeps the input order, and duplicates of the hashes that stay.
   */
  fun keepOnlyUnknownHashes(hashes: Collection<IndexedFileHash>): List<IndexedFileHash>
    = hashes.minus(knownHashes)

  /**
   * Keeps the keys whose hash is absent from the base.
   */
  fun <Y> keepOnlyUnknownHashes(hashes: Map<Y, IndexedFileHash>): Map<Y, IndexedFileHash>
    = hashes.filterValues { it !in knownHashes }

  /**
   * Returns true when the base already contains the hash.
   */
  fun includeHash(hash: IndexedFileHash): Boolean = hash in knownHashes

  override fun toString(): String {
    return "SharedIndexBase($sharedIndexSha256: hashes: ${knownHashes.size}, size ${StringUtil.formatFileSize(sharedIndexSize)}, file: ${sharedIndexPath})"
  }

}
