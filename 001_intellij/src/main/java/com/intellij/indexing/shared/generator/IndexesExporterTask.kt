/*
 * Builds one chunk of shared indexes for a project into a chunk root directory. exportIndexesChunk
 * drives the flow: when a compatible base index is supplied, it is decompressed to a single file,
 * unpacked from its uncompressed zip container into a temporary directory and copied into the
 * chunk root; then files are collected, their hashes are enumerated into the chunk root, and
 * generateIndexes writes the main and extension-point indexes followed by metadata. Extraction and
 * unwrapping reuse fixed names under the request's tempDir and clear them before writing. A chunk
 * whose statistics report no indexed files is rejected with an exception.
 */
package com.intellij.indexing.shared.generator

import com.intellij.indexing.shared.download.SharedIndexCompression
import com.intellij.indexing.shared.download.SharedIndexLineup
import com.intellij.indexing.shared.generator.diagnostic.IndexExportStatistics
import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.metadata.SharedIndexMetadataInfo
import com.intellij.indexing.shared.platform.api.IdeSharedIndexesState
import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion
import com.intellij.indexing.shared.util.zipFs.UncompressedZipFileSystem
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.util.io.createDirectories
import com.intellij.util.io.delete
import com.intellij.util.io.inputStream
import com.intellij.util.io.isDirectory
import java.nio.file.Files
import java.nio.file.Path

/**
 * Every step reads the same project, state, request and error collector; the statistics object is
 * filled while indexes are written and is later turned into the metadata's generation statistics.
 */
class IndexesExporterTask(
  private val myProject: Project,
  private val myState: IdeSharedIndexesState,
  private val myRequest: IndexesExporterRequest,
  private val myIndexExportStatistics: IndexExportStatistics,
  private val myErrorsCollector: ErrorsCollector,
) {

  fun exportIndexesChunk(indicator: ProgressIndicator, chunkRoot: Path): IndexesExporterTaskResult {
    val fileContentLoader = IndexedFileContentLoader(
      myProject,
      myErrorsCollector,
      myState.noSizeLimitApplicableFileTypes,
    )

    // When no dump directory is requested the tracker is null, and that null is passed on to both
    // the collector and the hash enumerator.
    val tracker = myRequest.targetIndexedFilesListDump?.let { dumpDirectory ->
      LOG.info("List of indexed files reports will be dumped to $dumpDirectory")
      IndexedFilesReporter(dumpDirectory)
    }

    // A base that cannot be loaded or does not match counts as incompatible, so the export
    // continues without a base instead of failing.
    val useBaseIndex = doesBaseIndexCompatible()
    if (useBaseIndex) {
      // just copy base to resulting directory
      LOG.info("Copying base index to chunk root..")
      // The non-null assertions hold because doesBaseIndexCompatible returns true only when both
      // the base and its path are present.
      val baseIndexPath = myRequest.base!!.path!!
      val start = System.currentTimeMillis()
      chunkRoot.createDirectories()
      // Decompresses the base to one .ijx file, copies that file's zip contents into a temporary
      // directory, and then copies that tree over the chunk root, replacing existing files.
      val ijxDestinationDir = unwrapIjx(ijx = tryExtractBaseIndex(source = baseIndexPath)).toFile()
      ijxDestinationDir.copyRecursively(chunkRoot.toFile(), overwrite = true)
      val time = System.currentTimeMillis() - start
      LOG.info("Base index has been copied from $baseIndexPath to chunk root $chunkRoot in ${StringUtil.formatDuration(time)}")
    }
    val (collectedFiles, allFileCount) = IndexedFilesCollector(
      myProject,
      myRequest,
      myErrorsCollector,
      tracker,
      useBaseIndex,
    ).collectFilesForIndexing(indicator, fileContentLoader)

    val enumeratedFiles = IndexesExporterHashEnumerateTask(
      myErrorsCollector,
      tracker,
    ).enumerateHashes(collectedFiles, chunkRoot, indicator)

    val base = myRequest.base
    // A lineup built from the base's lineup name, the current time and the total file count is
    // attached whenever a base was requested, even if it turned out to be incompatible and was not
    // copied.
    val metadataInfo = if (base != null) {
      myRequest.additionalMetadata.specifyLineup(
        SharedIndexLineup(
          base.lineupName,
          System.currentTimeMillis(),
          allFileCount,
        )
      )
    }
    else {
      myRequest.additionalMetadata
    }
    myState.withActualHashGeneratorVersions(collectedFiles.usedHashes)
    return generateIndexes(chunkRoot, enumeratedFiles, fileContentLoader, metadataInfo, indicator)
  }

  /**
   * Tries the requested compression first and then every other enum value in declaration order.
   * For example, if the second value is preferred, the order is second, first, third. Each failed
   * attempt is reported to the error collector, and an AssertionError is thrown only when no
   * compression works.
   */
  private fun tryExtractBaseIndex(source: Path): Path {
    val root = myRequest.tempDir
    val target = root.resolve("base-index-uncompressed.ijx")
    val sources = SharedIndexCompression.values()
    val preferred = myRequest.compression
    if (extract(source, preferred, target)) return target
    for (anotherCompression: SharedIndexCompression in sources) {
      if (anotherCompression == preferred) {
        // already tried
        continue
      }
      if (extract(source, anotherCompression, target)) return target
    }
    throw AssertionError("Failed to extract base index $source")
  }

  private fun extract(source: Path, compression: SharedIndexCompression, target: Path): Boolean {
    // Clears the target before each attempt: Files.copy without options fails if the target
    // exists, and a failed attempt may leave a partial file behind.
    target.delete(true)
    try {
      compression.createUnpackingStream(source.inputStream().buffered()).use { unpackingStream ->
        Files.copy(
          unpackingStream,
          target,
        )
      }
      return true
    } catch (e: Exception) {
      myErrorsCollector.genericError("Failed to unpack base index at $source using $compression", e)
      return false
    }
  }

  /**
   * skip(1) drops the root itself, and only files are copied, each creating its parent directories
   * as needed. The relative path is converted to a string so that a path from the zip file system
   * can be resolved against a target on another file system.
   */
  private fun copyIjxRecursively(ijxRoot: Path, target: Path) {
    Files.walk(ijxRoot)
      .skip(1)
      .filter { !it.isDirectory() }.forEach { source ->
        val currentTarget = target.resolve(ijxRoot.relativize(source).toString())
        currentTarget.parent.createDirectories()
        Files.copy(source, currentTarget)
      }
  }

  private fun unwrapIjx(ijx: Path): Path {
    UncompressedZipFileSystem.create(ijx).use { zfs ->
      val source = zfs.rootDirectory
      val target = myRequest.tempDir.resolve("base-index-unwrapped")
      // Clears earlier output because copyIjxRecursively uses Files.copy without replacement,
      // which fails on existing files.
      target.delete(true)
      copyIjxRecursively(source, target)
      // The copied tree sits outside the zip file system, so it stays usable after use closes that
      // file system.
      return target
    }
  }

  /**
   * If base index to be used in generation is present and really suitable
   */
  private fun doesBaseIndexCompatible(): Boolean {
    val base = myRequest.base ?: return false
    val baseIndexPath = base.path ?: return false
    val ideVersion = SharedIndexInfrastructureVersion.getIdeVersion()
    // Any Throwable thrown while loading is logged as a warning and treated as "no usable base".
    val baseSharedIndex = try {
      loadSharedIndexAsBase(baseIndexPath, ideVersion, myRequest.tempDir)
    } catch (t: Throwable) {
      LOG.warn("Failed to load base shared index: $baseIndexPath. ${t.message}", t)
      null
    } ?: return false
    val indexMetadata = baseSharedIndex.metadata.indexInfrastructureVersion
    // Base indexes must match exactly; unlike the checks below, a mismatch here returns false
    // without logging.
    if (indexMetadata.baseIndexes != ideVersion.baseIndexes) {
      return false
    }
    // This and the following checks accept the base when each of its version entries appears with
    // an equal version in the IDE. For example, base {A=3} with IDE {A=3, B=1} passes, while IDE
    // {A=4} fails.
    if (!ideVersion.fileBasedIndexVersions.entries.containsAll(indexMetadata.fileBasedIndexVersions.entries)) {
      LOG.warn("Incompatible base metadata from $baseIndexPath: File based index versions differs")
      return false
    }
    if (!ideVersion.stubIndexVersions.entries.containsAll(indexMetadata.stubIndexVersions.entries)) {
      LOG.warn("Incompatible base metadata from $baseIndexPath: Stub index versions differs")
      return false
    }
    if (!ideVersion.stubFileElementTypeVersions.entries.containsAll(indexMetadata.stubFileElementTypeVersions.entries)) {
      LOG.warn("Incompatible base metadata from $baseIndexPath: Stub element versions differs")
      return false
    }
    val ideCompositeB = ideVersion.compositeBinaryStubFileBuilderVersions.entries
    val metaCompositeB = indexMetadata.compositeBinaryStubFileBuilderVersions.entries
    if (!ideCompositeB.containsAll(metaCompositeB)) {
      LOG.warn("Incompatible base metadata from $baseIndexPath: composite binary stub file builder versions differ")
      return false
    }
    LOG.info("Base shared index to be used: $baseSharedIndex")
    return true
  }

  private fun generateIndexes(chunkRoot: Path,
                              files: EnumeratedHashedIndexedFiles,
                              fileContentLoader: IndexedFileContentLoader,
                              additionalMetadata: SharedIndexMetadataInfo?,
                              indicator: ProgressIndicator): IndexesExporterTaskResult {
    val writers = IndexesExporterGenerators(chunkRoot, myState, myRequest, myIndexExportStatistics)

    // Because both generation steps run inside use, the writers are closed even if a step throws,
    // and always before the metadata is written.
    writers.openAndClose(indicator).use {
      IndexesExporterMainIndex(myProject, myErrorsCollector, fileContentLoader, myRequest)
        .generateMainIndex(writers, files, indicator)
      IndexesExporterEP(myProject, myRequest, myErrorsCollector, chunkRoot, myState)
        .executeExtensionPoints(files, indicator)
    }

    // Final progress task: write metadata
    indicator.isIndeterminate = true
    indicator.text = SharedIndexesBundle.message("progress.text.finalizing.indexes")
    val chunk = myRequest.chunk
    val indexVersion = myState.indexVersion
    val indexVersionModifier = myRequest.testOnlyIndexVersionModifier
    // A version modifier is accepted only in unit test mode. It changes only the version stored in
    // metadata, while the result keeps the unmodified indexVersion.
    indexVersionModifier?.let {
      val app = ApplicationManager.getApplication()
      if (!app.isUnitTestMode) {
        throw AssertionError("Index version can be modified only for testing purposes")
      }
    }
    val info = SharedIndexMetadata(
      chunk.name,
      chunk.kind,
      indexVersionModifier?.apply(indexVersion) ?: indexVersion,
      additionalMetadata,
      myIndexExportStatistics.toGenerationStatistics(),
    )
    // The metadata file is written before the emptiness check, so a rejected empty chunk still has
    // metadata on disk.
    val metadataBytes = SharedIndexMetadata.write(info, SharedIndexMetadata.getMetadataPath(chunkRoot))
    // The check fails when every per-type count is zero or no file types were recorded; a null
    // count is treated as indexed.
    val hasAnyFilesIndexed = myIndexExportStatistics.fileTypeToNumberOfIndexedFiles.values.any { it == null || it != 0 }
    if (!hasAnyFilesIndexed) {
      throw RuntimeException("Generated shared index is empty and must not be used!")
    }
    return IndexesExporterTaskResult(
      metadata = metadataBytes,
      indexVersion = indexVersion,
    )
  }

  companion object {
    private val LOG = Logger.getInstance(IndexesExporterTask::class.java)
  }
}
