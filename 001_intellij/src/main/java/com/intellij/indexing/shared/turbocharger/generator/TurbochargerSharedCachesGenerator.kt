/*
 * Builds a combined index and VFS shared cache for one project, run as a dump command.
 * generateSharedIndex redirects index and VFS storage into a fresh folder under a per-project temp
 * directory with CacheSwitcher. It then opens or imports the project, brings three indexes up to
 * date, waits for background tasks and closes the project. After writing metadata and switching
 * storage back, it packs the folder into an uncompressed zip, compresses that and delivers it to
 * the output directory. Statistics are reset before indexing and read afterwards, and
 * executeCommand deletes the temp directory in a finally block.
 */
package com.intellij.indexing.shared.turbocharger.generator

import com.intellij.CacheSwitcher
import com.intellij.indexing.shared.generator.DumpSharedIndexCommand
import com.intellij.indexing.shared.generator.IndexesExporterResult
import com.intellij.indexing.shared.generator.chunkNamePrefix
import com.intellij.indexing.shared.generator.deliverToOutputDir
import com.intellij.indexing.shared.generator.diagnostic.IndexExportStatisticsDumper
import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.metadata.SharedIndexMetadataInfo
import com.intellij.indexing.shared.platform.api.IdeSharedIndexesState
import com.intellij.indexing.shared.platform.api.IndexInfrastructureOs
import com.intellij.indexing.shared.turbocharger.TurbochargedChunkInfo
import com.intellij.indexing.shared.turbocharger.TurbochargedSharedIndexes
import com.intellij.indexing.shared.turbocharger.vfs.LabeledPathService
import com.intellij.indexing.shared.turbocharger.vfs.SemanticFsRootDataLoader
import com.intellij.indexing.shared.util.getFileOrDirectorySize
import com.intellij.indexing.shared.util.uncompressedZip
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Computable
import com.intellij.openapi.vfs.newvfs.persistent.FsRootDataLoader
import com.intellij.platform.util.ArgsParser
import com.intellij.util.io.delete
import com.intellij.util.io.readBytes
import com.intellij.warmup.util.ConsoleLog
import com.intellij.warmup.util.importOrOpenProject
import com.intellij.warmup.waitIndexInitialization
import com.intellij.warmup.waitUntilProgressTasksAreFinishedOrFail
import com.intellij.find.ngrams.TrigramIndex
import com.intellij.psi.search.FileTypeIndex
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.stubs.StubUpdatingIndex
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileBasedIndexImpl
import java.nio.file.Path
import java.nio.file.Paths
import java.time.Duration
import java.time.Instant

class TurbochargerSharedCachesGenerator : DumpSharedIndexCommand<TurbochargerDumpProjectArgs> {

  override val commandName: String = "turbocharged-project"

  override val commandDescription: String = "Generates shared (index+vfs) for a project"

  override fun parseArgs(parser: ArgsParser): TurbochargerDumpProjectArgs {
    return TurbochargerDumpProjectArgs(parser)
  }

  override fun disableUsualIndexing(): Boolean = false

  private val generatorTempDir = Paths.get(PathManager.getTempPath())

  /**
   * The path depends only on projectId and creationTimestamp, so every call with the same args
   * gives one directory; projectId "demo" with timestamp "123" resolves to "<temp>/demo-123".
   */
  private fun tempDir(args: TurbochargerDumpProjectArgs): Path {
    val projectId = args.projectId
    val timestamp = args.creationTimestamp
    val projectTempDir = generatorTempDir.resolve(projectId + "-" + timestamp)
    return projectTempDir.toAbsolutePath()
  }

  /**
   * Deletion in finally removes the unpacked chunk and both zip files whether generation succeeds
   * or throws; the returned IndexesExporterResult is discarded here.
   */
  override fun executeCommand(args: TurbochargerDumpProjectArgs, indicator: ProgressIndicator) {
    try {
      generateSharedIndex(args, indicator)
    } finally {
      tempDir(args).delete(true)
    }
  }

  override fun setupProperties() {
    System.setProperty("intellij.disable.shared.indexes", true.toString())
  }

  private fun generateSharedIndex(args: TurbochargerDumpProjectArgs, indicator: ProgressIndicator): IndexesExporterResult {
    val start = Instant.now()

    // Any leftover folder with the same id and timestamp is removed first, so the chunk holds only
    // this run's output.
    val chunkRoot = clearExisting(tempDir(args).resolve("shared-index.unpacked"))

    val vfsDir = chunkRoot.resolve("vfs")
    val indexDir = chunkRoot.resolve("index")

    ConsoleLog.info("Switching (index+vfs) outputs")
    // The lambda fails with IllegalStateException if any project is open. A label whose name
    // equals projectId is logged as a plain label; any other result, including null, is logged as
    // an auto-label.
    CacheSwitcher.switchIndexAndVfs(vfsDir, indexDir, "shared (index+vfs) generation") {
      check(ProjectManager.getInstance().openProjects.isEmpty()) { "Some projects are open while shared index generation" }
      TurbochargedSharedIndexes.setupVfsConfigurationProperties()
      LabeledPathService.Companion.getInstance().clear()
      val label = TurbochargedSharedIndexes.setProjectLabel(args.projectDir, args.projectId)
      if (label?.name == args.projectId) {
        ConsoleLog.info("Generator uses label $label")
      }
      else {
        ConsoleLog.info("Generator uses auto-label $label")
      }
    }
    ConsoleLog.info("Index dir redirected to $indexDir")
    ConsoleLog.info("Caches dir redirected to $vfsDir")

    // Resetting here makes the dumped statistics cover only this generation.
    GeneratorStatisticsService.getInstance().reset()

    waitIndexInitialization()

    val project = importOrOpenProject(args, indicator)
    // Inside one read action, the file type, trigram and stub indexes are brought up to date over
    // everything scope; the assert on pending changed files only fires when JVM assertions are
    // enabled.
    ApplicationManager.getApplication().runReadAction(Computable {
      FileBasedIndex.getInstance().ensureUpToDate(FileTypeIndex.NAME, project, GlobalSearchScope.everythingScope(project))
      FileBasedIndex.getInstance().ensureUpToDate(TrigramIndex.INDEX_ID, project, GlobalSearchScope.everythingScope(project))
      FileBasedIndex.getInstance().ensureUpToDate(StubUpdatingIndex.INDEX_ID, project, GlobalSearchScope.everythingScope(project))
      assert((FileBasedIndex.getInstance() as FileBasedIndexImpl).changedFilesCollector.allFilesToUpdate.isEmpty())
    })
    try {
      ConsoleLog.info("Waiting for stable smart mode...")
      waitUntilProgressTasksAreFinishedOrFail()
      ConsoleLog.info("Writing metadata...")
      ConsoleLog.info("Switching (index+vfs) outputs...")
    }
    finally {
      // Runs in finally, so the project is closed on the UI thread even when waiting for progress
      // tasks fails.
      invokeAndWaitIfNeeded {
        ProjectManager.getInstance().closeAndDispose(project)
      }
    }
    val stats = GeneratorStatisticsService.getInstance().dumpCollectedStatistics()
    // Indexing time runs from start until after the project is closed and statistics are dumped.
    stats.indexingTimeMs.set(Duration.between(start, Instant.now()).toMillis())
    val metadataFile = chunkRoot.resolve(SharedIndexMetadata.metadataPath)
    // The index version is read from a state declared to support every IndexInfrastructureOs
    // value.
    val indexesState = IdeSharedIndexesState().withSupportedOs(IndexInfrastructureOs.values().toList())
    val indexVersion = indexesState.indexVersion
    val metadata = SharedIndexMetadata(
      args.projectId,
      "project-turbocharged",
      indexVersion,
      SharedIndexMetadataInfo(projectId = args.projectId, commitId = args.vcsCommitId),
      stats.toGenerationStatistics()
    )
    SharedIndexMetadata.write(metadata, metadataFile)

    // If the loader is not a SemanticFsRootDataLoader, rootJsons is empty and only the final log
    // line changes; roots are read before storage is switched back.
    val vfsLoader = service<FsRootDataLoader>() as? SemanticFsRootDataLoader
    val rootJsons = vfsLoader?.allRoots() ?: emptyList()
    // Called without directories, this switch ends the redirection and clears the VFS properties;
    // it happens before chunkRoot is zipped.
    CacheSwitcher.switchIndexAndVfs(reason = "shared (index+vfs) generation completed") {
      TurbochargedSharedIndexes.clearVfsConfigurationProperties()
    }

    // Packing is two-stage: chunkRoot goes into an uncompressed .ijx zip, which is then
    // compressed, so the extension becomes ".ijx" plus the method's suffix.
    val singleChunk =
      clearExisting(tempDir(args).resolve("shared-index.ijx")).also { cachePackage ->
        uncompressedZip(chunkRoot, cachePackage, indicator)
      }

    val compression = args.resolveCompressionMethod()
    val extension = ".ijx" + compression.extensionSuffix
    val singleChunkCompressed = tempDir(args).resolve("shared-index" + extension).also { cachePackage ->
      compression.compress(singleChunk, cachePackage, indicator)
    }
    val chunkInfo = TurbochargedChunkInfo(args.projectId)

    // The compressed chunk is delivered together with the metadata file's bytes, named from the
    // chunk prefix and the extension, with an optional hash in the names.
    val cacheFiles = deliverToOutputDir(
      singleChunkCompressed,
      metadataFile.readBytes(),
      chunkNamePrefix(chunkInfo),
      extension,
      args.outputDir,
      args.addHashToOutputNames,
    )
    // Total time, unlike indexing time, also covers packing, compression and delivery.
    stats.totalTimeMs.set(Duration.between(start, Instant.now()).toMillis())

    // Size is measured on the delivered index path, not on the temp files.
    stats.indexSizeBytes.set(getFileOrDirectorySize(cacheFiles.indexPath))

    ConsoleLog.info(rootJsons.joinToString(separator = "\n\t", prefix = "Detected semantic roots:\n", postfix = "\n") {
      it.convertToString()
    })
    IndexExportStatisticsDumper.dumpStatistics(chunkInfo.name, stats)
    return IndexesExporterResult(indexVersion, cacheFiles)
  }

  /**
   * Deletes recursively and returns the same path, so callers can chain on a location known to be
   * empty.
   */
  private fun clearExisting(path: Path): Path {
    path.delete(recursively = true)
    return path
  }


}
