/*
 * Gathers the files a project must index, hashes their contents and decides which hashes still
 * need indexing. The public method runs four stages in a fixed order. It first collects the
 * non-directory files of every configured iterator, then hands them to IndexedFilesHashingTask for
 * hashing. Next it can drop files whose content hash is shared with another file. When a base
 * index is enabled, it removes hashes the base already knows. Both helpers that touch the progress
 * indicator push its state and restore it in a finally block, so the caller's progress display
 * survives exceptions.
 */
package com.intellij.indexing.shared.generator

import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.indexing.roots.IndexableFilesDeduplicateFilter
import com.intellij.util.indexing.roots.IndexableFilesIterator
import java.time.Duration
import java.time.Instant

private val LOG = Logger.getInstance(IndexedFilesCollector::class.java)

internal class IndexedFilesCollector(
  private val project: Project,
  private val parameters: IndexedFilesCollectorParameters,
  private val errorsCollector: ErrorsCollector,
  private val reporter: IndexedFilesReporter?,
  private val useBaseIndex: Boolean
) {
  // Returns the remaining hashed files together with a total hash count. Timings of each stage are
  // logged.
  fun collectFilesForIndexing(
    indicator: ProgressIndicator,
    fileContentLoader: IndexedFileContentLoader
  ): Pair<HashedIndexedFiles, Int> {
    val startCollecting = Instant.now()
    val providerToFiles = collectAllFilesForIndexing(indicator)
    val timeCollecting = Duration.between(startCollecting, Instant.now())
    val collectedCount = providerToFiles.values.sumOf { it.size }
    LOG.info("All files for indexing ($collectedCount in ${providerToFiles.size} providers) have been collected in ${
      StringUtil.formatDuration(
        timeCollecting
      )
    }")

    val startFiltering = Instant.now()
    var indexedFiles = IndexedFilesHashingTask(project, parameters, fileContentLoader, errorsCollector)
      .computeFileHashes(indicator, providerToFiles)
    val timeFiltering = Duration.between(startFiltering, Instant.now())
    LOG.info("File filtering and content hashing have been finished in ${StringUtil.formatDuration(timeFiltering)}")

    var start = System.currentTimeMillis()
    indexedFiles = processDuplicateHashes(indexedFiles, indicator)
    val duplicateHashesTime = System.currentTimeMillis() - start
    LOG.info("Precessing of duplicate hashes took ${StringUtil.formatDuration(duplicateHashesTime)}")

    // Stays zero when no base index is used, so the returned count is then just the number of
    // remaining hashes.
    var knownHashSize = 0
    if (useBaseIndex) {
      start = System.currentTimeMillis()
      val result = processBaseSharedIndex(indexedFiles, indicator)
      indexedFiles = result.first
      knownHashSize = result.second
      val basesTime = System.currentTimeMillis() - start
      LOG.info("Precessing of base shared indexes took ${StringUtil.formatDuration(basesTime)}")
    }

    reporter?.dumpEmptyFiles(indexedFiles, indicator)
    reporter?.dumpFilesForIndex(project, indexedFiles, indicator)
    // The count adds hashes the base already knows to hashes left to index. For example, a base
    // knowing 100 hashes and 40 remaining gives 140.
    return indexedFiles to (knownHashSize + indexedFiles.allHashes.size)
  }

  private fun processDuplicateHashes(files: HashedIndexedFiles, indicator: ProgressIndicator): HashedIndexedFiles {
    // Skips the grouping work entirely when nobody reports collisions and nothing is to be
    // excluded.
    if (reporter == null && !parameters.excludeFilesWithHashCollision) return files
    // Inverts file-to-hash into hash-to-files and keeps only hashes shared by two or more files.
    // For example, a and b with hash h and c with h2 yield {h: {a, b}}, so a and b are ignored.
    val filesToSkip = files.hashes.entries
      .groupBy({ it.value }, { it.key })
      .mapValues { it.value.toHashSet() }
      .filterValues { it.size >= 2 }
    val ignoredFiles = filesToSkip.values.flatMapTo(HashSet()) { it }
    reporter?.dumpHashCollisionFiles(filesToSkip, indicator)
    LOG.info("Found ${ignoredFiles.size} files with same hashes using ${filesToSkip.size} unique hashes")
    // Collisions are reported even when exclusion is off, but files are removed only when it is
    // on.
    if (!parameters.excludeFilesWithHashCollision) return files

    // Only the hashes map is filtered; the per-provider lists still contain the colliding files.
    val newByOrigin = files.byProvider
    val newHashes = files.hashes.filterKeys { it !in ignoredFiles }
    return HashedIndexedFiles(newByOrigin, newHashes, files.usedBases, files.usedHashes)
  }

  private fun processBaseSharedIndex(
    files: HashedIndexedFiles,
    indicator: ProgressIndicator
  ): Pair<HashedIndexedFiles, Int> {
    // Saved separately and restored in finally along with popState.
    val wasIndeterminate = indicator.isIndeterminate
    indicator.pushState()
    try {
      // A base-index run requires a configured base with a non-null path, otherwise it fails with
      // IllegalStateException.
      val baseIndex = parameters.base ?: throw IllegalStateException()
      val indexPath = baseIndex.path ?: throw IllegalStateException()
      val delta = loadSharedIndexAsBase(indexPath, SharedIndexInfrastructureVersion.getIdeVersion(), parameters.tempDir)
      LOG.info("Loaded base shared index: $delta to process already indexed file hashes")

      // only hashes the base index does not know yet remain to be indexed
      val filesToBeIndexed = HashedIndexedFiles(
        files.byProvider,
        delta.keepOnlyUnknownHashes(files.hashes),
        files.usedBases + delta,
        files.usedHashes
      )
      LOG.info("Using ${filesToBeIndexed.usedBases} as base")
      return filesToBeIndexed to delta.knownHashCount
    }
    finally {
      indicator.isIndeterminate = wasIndeterminate
      indicator.popState()
    }
  }

  private fun collectAllFilesForIndexing(
    indicator: ProgressIndicator
  ): Map<IndexableFilesIterator, Set<VirtualFile>> {
    val wasIndeterminate = indicator.isIndeterminate
    indicator.pushState()
    try {
      indicator.isIndeterminate = true
      indicator.text = SharedIndexesBundle.message("progress.text.collecting.files.to.index")

      // Every iterator gets an entry, even if it yields no files.
      val providerToFiles = hashMapOf<IndexableFilesIterator, Set<VirtualFile>>()
      // One filter instance is passed to every iteration, so deduplication spans all iterators
      // rather than each one alone.
      val filter = IndexableFilesDeduplicateFilter.create()
      for (root in parameters.indexableFilesIterators) {
        indicator.text2 = root.rootsScanningProgressText
        val providerFiles = hashSetOf<VirtualFile>()
        // Returning true keeps the iteration going; directories are visited but not collected.
        root.iterateFiles(project, {
          if (!it.isDirectory) {
            providerFiles.add(it)
          }
          true
        }, filter)

        providerToFiles[root] = providerFiles
      }
      return providerToFiles
    }
    finally {
      indicator.isIndeterminate = wasIndeterminate
      indicator.popState()
    }
  }
}
