/*
 * Declares the command-line options for generating shared indexes and turns them into an
 * IndexesExporterRequest. Each option is a property delegated to the ArgsParser, with its default,
 * validation or side effect chained onto the argument declaration. createIndexesExporterRequest
 * gathers these values into one request. It resolves the compression choice first and builds a
 * base index only when a line-up name is present.
 */
package com.intellij.indexing.shared.generator

import com.intellij.indexing.shared.download.SharedIndexCompression
import com.intellij.indexing.shared.metadata.SharedIndexMetadataInfo
import com.intellij.indexing.shared.platform.api.IndexInfrastructureOs
import com.intellij.indexing.shared.platform.hash.SharedIndexHashProviders
import com.intellij.platform.util.ArgsParser
import java.nio.file.Files
import java.nio.file.Path

open class MainGenerateArgs(parser: ArgsParser) : MainArgs(parser) {

  /**
   * Reading this option creates the directory and any missing parents; Files.createDirectories
   * does nothing if it already exists.
   */
  val outputDir by
  parser.arg(
    "output",
    "location of the indexes output directory\n" +
    "it will be updated with generated new indexes"
  ).file().andApply { Files.createDirectories(this) }
  /**
   * Falls back to the JVM's java.io.tmpdir when the option is absent, and that directory is also
   * created on read.
   */
  val tempDir by
  parser.arg(
    "temp",
    "optional temp directory to use during indexes generation"
  )
    .hidden()
    .file { Path.of(System.getProperty("java.io.tmpdir")) }
    .andApply { Files.createDirectories(this) }

  private val dumpProjectRoots: Path? by parser.arg("dump-project-roots", "Dumps project roots to the given file").hidden().fileOrNull()

  /**
   * Only consulted by resolveCompressionMethod when the newer compression option is not given.
   */
  private val useXzCompression: Boolean? by parser.arg(
    "use-xz-compression",
    "Shared index can be additionally compressed with xz"
  ).optional().deprecated(
    "Please use 'compression=xz' or 'compression=plain instead"
  ).booleanOrNull()

  /**
   * Null when the option is absent; an unknown type string makes findByType return null, and error
   * then throws IllegalStateException.
   */
  private val compression: SharedIndexCompression? by parser.arg(
    "compression",
    "Compress shared index using: ${SharedIndexCompression.values().joinToString(", ") { it.type }}"
  ).optional().stringOrNull().andMap {
    if (it == null) {
      return@andMap null
    }
    return@andMap SharedIndexCompression.findByType(it) ?: error("Compression type $it is not found")
  }

  /**
   * Open so subclasses can change the fallback used when neither compression option is set.
   */
  protected open val defaultCompression: SharedIndexCompression
    get() = SharedIndexCompression.XZ

  private val excludeFilesWithHashCollision by parser.arg(
    "filter-out-collisions",
    "Shared index will not contain files with hash collision"
  ).hidden().optional().boolean { false }

  private val additionalIndexes by parser.arg(
    "additional-indexes",
    "Additional indexes to generate"
  ).hidden().optional().strings()

  private val noStubTreeFileTypes by parser.arg(
    "no-stub-tree-file-types",
    "File types for which stub trees will not be shared"
  ).hidden().optional().strings()

  @Deprecated("Remove this option when cross-platform shared indexes are battle-tested: IDEA-248440")
  private val additionalSupportedOs by parser.arg(
    "additional-os",
    "Claim to support ${IndexInfrastructureOs.textValues().joinToString(", ")} in addition to the host OS"
  ).hidden().optional().deprecated(
    "Shared Indexes are OS-independent starting from 2020.3. There is no need to specify additional supported OS-es. This option will be ignored. See https://youtrack.jetbrains.com/issue/IDEA-248440"
  ).strings()

  /**
   * Converted to a sorted set, so duplicates collapse and the order does not depend on the command
   * line.
   */
  private val additionalHashProviders by parser.arg(
    "additional-hash",
    "Include additional hash providers to the hash: ${SharedIndexHashProviders.nonDefaultSharedIndexHashingProviders.map { it.providerId }.toSortedSet().joinToString(", ")}"
  ).hidden().optional().strings().andMap { it.toSortedSet() }

  private val filterOutDuplicatesBeforeIndexing by
  parser.arg(
    "filter-out-duplicates",
    "Chooses only distinct (in terms of file's hash) files to indexing. Please do not use this option until you sure index implementations are file-based."
  ).hidden().optional()
    .boolean { false }

  /**
   * May be null even when a line-up is given, in which case BaseIndex receives a null path.
   */
  private val baseIndexPath: Path? by parser.arg(
    "base-shared-index",
    "Specifies another shared index as base index for the command.\n" +
    "The implementation may use the supplied shared index as base"
  ).hidden().fileOrNull()

  private val lineupName by parser.arg(
    "line-up",
    "Specifies project shared index line-up"
  ).hidden().stringOrNull()

  /**
   * Defaults to true, unlike the other optional boolean flags here, which default to false.
   */
  val addHashToOutputNames: Boolean by parser.arg(
    "add-hash-to-output-names",
    "Adds a hash suffix for output files"
  ).hidden().optional().boolean { true }

  /**
   * Precedence is an explicit compression first, then the deprecated xz flag, then
   * defaultCompression; e.g. compression=plain with use-xz-compression=true yields PLAIN.
   */
  fun resolveCompressionMethod(): SharedIndexCompression {
    return compression
           ?: if (useXzCompression == true) SharedIndexCompression.XZ
           else if (useXzCompression == false) SharedIndexCompression.PLAIN
           else defaultCompression
  }

  /**
   * supportedOs defaults to every IndexInfrastructureOs value; the remaining fields come straight
   * from the parsed options.
   */
  fun createIndexesExporterRequest(chunk: IndexChunk,
                                   addon: SharedIndexMetadataInfo,
                                   supportedOs: List<IndexInfrastructureOs> = IndexInfrastructureOs.values().toList()): IndexesExporterRequest {
    // This local shadows the nullable property, so the request always receives a non-null,
    // resolved compression.
    val compression = resolveCompressionMethod()
    // a base index is only used when a line-up is given
    val base = lineupName?.let { BaseIndex(baseIndexPath, it) }
    return IndexesExporterRequest(
      chunk,
      compression,
      outputDir,
      excludeFilesWithHashCollision = excludeFilesWithHashCollision,
      filterOutDuplicatesBeforeIndexing = filterOutDuplicatesBeforeIndexing,
      additionalIndexes = additionalIndexes,
      noStubTreeFileType = noStubTreeFileTypes,
      targetIndexedFilesListDump = dumpProjectRoots,
      supportedOs = supportedOs,
      additionalMetadata = addon,
      tempDir = tempDir,
      base = base,
      additionalHashProviderIds = additionalHashProviders,
      addHashToOutputNames = addHashToOutputNames
    )
  }
}
