// Stand-in for the index exporter engine (a whole subsystem of the platform's indexing): hashes the chunk's
// files (SHA-256 of the content), numbers the hashes and writes, per registered file-based index, the list of
// indexed hash ids and paths under the chunk root, counting files per file type and per index. The part's own
// IndexesExporterTask drives it; IndexesExporter then packs and delivers the chunk with the part's own functions.
package com.intellij.indexing.shared.generator

import com.intellij.indexing.shared.download.SharedIndexCompression
import com.intellij.indexing.shared.generator.diagnostic.IndexExportStatistics
import com.intellij.indexing.shared.generator.diagnostic.IndexExportStatisticsDumper
import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.platform.api.IdeSharedIndexesState
import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion
import com.intellij.indexing.shared.platform.hash.DefaultSharedIndexContentHash
import com.intellij.indexing.shared.platform.hash.SharedIndexContentHash
import com.intellij.indexing.shared.util.getFileOrDirectorySize
import com.intellij.indexing.shared.util.uncompressedZip
import com.intellij.indexing.shared.util.zipFs.UncompressedZipFileSystem
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.indexing.FileBasedIndexImpl
import com.intellij.util.indexing.roots.IndexableFilesIterator
import com.intellij.util.io.delete
import com.intellij.warmup.util.ConsoleLog
import java.io.Closeable
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest

private val LOG = Logger.getInstance("#com.intellij.indexing.shared.generator.IndexesExporter")

object IndexesExporter {
  fun exportIndexesChunk(project: Project, request: IndexesExporterRequest, indicator: ProgressIndicator): IndexesExporterResult {
    request.ensureHashProvidersExist()
    val start = System.currentTimeMillis()
    val statistics = IndexExportStatistics()
    val work = Files.createDirectories(request.tempDir).resolve("${request.namePrefix}-${System.nanoTime()}")
    val chunkRoot = work.resolve("chunk")
    val state = IdeSharedIndexesState().withSupportedOs(request.supportedOs)
    try {
      val result = IndexesExporterTask(project, state, request, statistics, ErrorsCollector()).exportIndexesChunk(indicator, chunkRoot)
      val zip = work.resolve("shared-index.ijx")
      uncompressedZip(chunkRoot, zip, indicator)
      val extension = ".ijx" + request.compression.extensionSuffix
      val packed = work.resolve("shared-index$extension")
      request.compression.compress(zip, packed, indicator)
      val files = deliverToOutputDir(packed, result.metadata, request.namePrefix, extension, request.outputDir, request.addHashToOutputNames)
      statistics.totalTimeMs.set(System.currentTimeMillis() - start)
      statistics.indexSizeBytes.set(getFileOrDirectorySize(files.indexPath))
      IndexExportStatisticsDumper.dumpStatistics(request.chunk.name, statistics)
      ConsoleLog.info("Shared index ${files.indexPath} and ${files.metadataPath} are ready")
      return IndexesExporterResult(result.indexVersion, files)
    }
    finally {
      work.delete(true)
    }
  }
}

data class IndexesExporterTaskResult(val metadata: ByteArray, val indexVersion: SharedIndexInfrastructureVersion)

data class IndexedFileHash(val hex: String) {
  override fun toString(): String = hex
}

class HashedIndexedFiles(
  val byProvider: Map<IndexableFilesIterator, Set<VirtualFile>>,
  val hashes: Map<VirtualFile, IndexedFileHash>,
  val usedBases: List<SharedIndexBase>,
  val usedHashes: Set<SharedIndexContentHash>,
) {
  val allHashes: Set<IndexedFileHash> get() = hashes.values.toSet()
}

class EnumeratedHashedIndexedFiles(val files: HashedIndexedFiles, val hashIds: Map<IndexedFileHash, Int>)

interface IndexedFilesHashingTaskParameters {
  fun isIncludedHashProvider(hash: SharedIndexContentHash): Boolean
}

class ErrorsCollector {
  val errors: MutableList<String> = mutableListOf()

  fun genericError(message: String, e: Throwable?) {
    errors += message
    LOG.warn(message, e)
  }
}

/** Writes the lists of collected files (for --dump-project-roots) into a folder. */
class IndexedFilesReporter(private val dumpDirectory: Path) {
  private fun dump(name: String, lines: List<String>) {
    Files.createDirectories(dumpDirectory)
    Files.write(dumpDirectory.resolve(name), lines.sorted())
  }

  fun dumpEmptyFiles(files: HashedIndexedFiles, indicator: ProgressIndicator) =
    dump("empty-files.txt", files.hashes.keys.filter { it.length == 0L }.map { it.path })

  fun dumpFilesForIndex(project: Project, files: HashedIndexedFiles, indicator: ProgressIndicator) =
    dump("indexed-files.txt", files.hashes.map { (file, hash) -> "$hash ${file.path}" })

  fun dumpHashCollisionFiles(collisions: Map<IndexedFileHash, Set<VirtualFile>>, indicator: ProgressIndicator) =
    dump("hash-collisions.txt", collisions.map { (hash, files) -> "$hash ${files.joinToString(" ") { it.path }}" })
}

class IndexedFileContentLoader(private val project: Project, private val errors: ErrorsCollector, private val noSizeLimitFileTypes: Set<FileType>) {
  fun loadContent(file: VirtualFile): ByteArray? = try {
    if (FileBasedIndexImpl.isTooLarge(file, file.length, noSizeLimitFileTypes)) null else file.contentsToByteArray()
  }
  catch (e: Exception) {
    errors.genericError("Failed to load ${file.path}", e)
    null
  }
}

internal class IndexedFilesHashingTask(private val project: Project,
                                       private val parameters: IndexedFilesHashingTaskParameters,
                                       private val loader: IndexedFileContentLoader,
                                       private val errors: ErrorsCollector) {
  fun computeFileHashes(indicator: ProgressIndicator, providerToFiles: Map<IndexableFilesIterator, Set<VirtualFile>>): HashedIndexedFiles {
    val hashes = LinkedHashMap<VirtualFile, IndexedFileHash>()
    for (file in providerToFiles.values.flatten()) {
      indicator.checkCanceled()
      val content = loader.loadContent(file) ?: continue
      hashes[file] = IndexedFileHash(sha256(content))
    }
    return HashedIndexedFiles(providerToFiles, hashes, emptyList(), setOf(DefaultSharedIndexContentHash))
  }
}

internal class IndexesExporterHashEnumerateTask(private val errors: ErrorsCollector, private val reporter: IndexedFilesReporter?) {
  fun enumerateHashes(files: HashedIndexedFiles, chunkRoot: Path, indicator: ProgressIndicator): EnumeratedHashedIndexedFiles {
    val ids = LinkedHashMap<IndexedFileHash, Int>()
    files.hashes.values.forEach { ids.getOrPut(it) { ids.size + 1 } }
    Files.createDirectories(chunkRoot)
    Files.write(chunkRoot.resolve(HASHES_FILE), ids.map { (hash, id) -> "$id $hash" })
    return EnumeratedHashedIndexedFiles(files, ids)
  }
}

internal class IndexesExporterGenerators(val chunkRoot: Path,
                                         val state: IdeSharedIndexesState,
                                         val request: IndexesExporterRequest,
                                         val statistics: IndexExportStatistics) {
  val indexRoot: Path get() = chunkRoot.resolve("index")

  fun openAndClose(indicator: ProgressIndicator): Closeable {
    Files.createDirectories(indexRoot)
    return Closeable { LOG.info("Index writers of ${request.chunk} closed") }
  }
}

internal class IndexesExporterMainIndex(private val project: Project,
                                        private val errors: ErrorsCollector,
                                        private val loader: IndexedFileContentLoader,
                                        private val request: IndexesExporterRequest) {
  fun generateMainIndex(writers: IndexesExporterGenerators, files: EnumeratedHashedIndexedFiles, indicator: ProgressIndicator) {
    val started = System.currentTimeMillis()
    val statistics = writers.statistics
    val registry = FileTypeRegistry.getInstance()
    val lines = files.files.hashes.map { (file, hash) -> "${files.hashIds.getValue(hash)} ${file.path}" }
    for ((file, _) in files.files.hashes) {
      statistics.totalNumberOfIndexedFiles.incrementAndGet()
      statistics.totalSizeOfIndexedFiles.addAndGet(file.length)
      statistics.fileTypeToNumberOfIndexedFiles.merge(registry.getFileTypeByFileName(file.name), 1, Int::plus)
    }
    // Every content-dependent index gets the same list of hash ids and paths. A real shared index
    // instead holds each index's own computed data for the chunk's files, so the counts and sizes
    // recorded below describe only these lists.
    for (index in FileBasedIndexImpl.instance.registeredIndexes.filter { it.dependsOnFileContent() }) {
      val out = writers.indexRoot.resolve(index.name.name)
      Files.write(out, lines)
      statistics.fbIndexToNumberOfIndexedFiles[index.name] = lines.size
      statistics.fbIndexToDirectorySize[index.name] = Files.size(out)
      if (lines.isEmpty()) statistics.emptyFbiIndexes.add(index.name)
    }
    statistics.indexingTimeMs.set(System.currentTimeMillis() - started)
  }
}

internal class IndexesExporterEP(private val project: Project,
                                 private val request: IndexesExporterRequest,
                                 private val errors: ErrorsCollector,
                                 private val chunkRoot: Path,
                                 private val state: IdeSharedIndexesState) {
  fun executeExtensionPoints(files: EnumeratedHashedIndexedFiles, indicator: ProgressIndicator) {
    for (name in request.additionalIndexes) errors.genericError("Additional index $name is not known here", null)
  }
}

/** Unpacks a shared index archive (any compression) and reads its metadata and the hashes it holds. */
internal fun loadSharedIndexAsBase(path: Path, version: SharedIndexInfrastructureVersion, tempDir: Path): SharedIndexBase {
  val unpacked = Files.createDirectories(tempDir).resolve("base-index-${System.nanoTime()}.ijx")
  try {
    SharedIndexCompression.values().firstNotNullOfOrNull { compression ->
      runCatching { compression.createUnpackingStream(Files.newInputStream(path).buffered()).use { Files.copy(it, unpacked) } }
        .onFailure { Files.deleteIfExists(unpacked) }.getOrNull()
    } ?: error("Can't unpack $path")
    UncompressedZipFileSystem.create(unpacked).use { zip ->
      val root = zip.rootDirectory
      val metadata = SharedIndexMetadata.readSharedIndexMetadata(root) ?: error("No metadata in $path")
      val hashes = root.resolve(HASHES_FILE).let { f -> if (Files.exists(f)) Files.readAllLines(f).map { IndexedFileHash(it.substringAfter(' ')) } else emptyList() }
      return SharedIndexBase(path, sha256(Files.readAllBytes(path)), Files.size(path), metadata, hashes.toSet())
    }
  }
  finally {
    Files.deleteIfExists(unpacked)
  }
}

private const val HASHES_FILE = "hashes.txt"

private fun sha256(bytes: ByteArray): String = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
