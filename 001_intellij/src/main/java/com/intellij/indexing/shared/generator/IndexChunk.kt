package com.intellij.indexing.shared.generator

import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.indexing.roots.IndexableFilesIterator
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.security.MessageDigest

/** Name and kind of a shared index chunk. */
interface IndexChunkInfo {
  val name: String
  val kind: String
}

/** A chunk to export: the roots whose files it indexes. */
interface IndexChunk : IndexChunkInfo {
  val rootIterators: List<IndexableFilesIterator>
}

/** The start of a chunk's output file names: kind and name, made safe for a file name. */
fun chunkNamePrefix(chunk: IndexChunkInfo): String = FileUtil.sanitizeFileName("${chunk.kind}-${chunk.name}", true)

/** The delivered archive and its metadata file. */
data class SharedIndexOutputFiles(val indexPath: Path, val metadataPath: Path)

data class IndexesExporterResult(val indexVersion: SharedIndexInfrastructureVersion, val files: SharedIndexOutputFiles)

/**
 * Moves the packed chunk into [outputDir] as `<prefix>[-<sha256 of the archive>]<extension>` and writes the metadata
 * beside it as `<same name>.metadata.json`.
 */
fun deliverToOutputDir(chunk: Path,
                       metadata: ByteArray,
                       namePrefix: String,
                       extension: String,
                       outputDir: Path,
                       addHashToOutputNames: Boolean): SharedIndexOutputFiles {
  // The hash covers the packed archive, so any change in content changes the output names.
  val name = if (addHashToOutputNames) "$namePrefix-${sha256(chunk)}" else namePrefix
  Files.createDirectories(outputDir)
  // REPLACE_EXISTING overwrites an earlier output of the same name. Without it, a rerun fails.
  val indexPath = Files.move(chunk, outputDir.resolve(name + extension), StandardCopyOption.REPLACE_EXISTING)
  // The metadata name leaves out the archive extension: "<name><extension>" beside
  // "<name>.metadata.json".
  val metadataPath = Files.write(outputDir.resolve("$name.metadata.json"), metadata)
  return SharedIndexOutputFiles(indexPath, metadataPath)
}

private fun sha256(file: Path): String {
  val digest = MessageDigest.getInstance("SHA-256")
  Files.newInputStream(file).use { input ->
    val buffer = ByteArray(64 * 1024)
    while (true) {
      val n = input.read(buffer)
      // read returns -1 only at end of stream; a zero-length read just adds nothing.
      if (n < 0) break
      digest.update(buffer, 0, n)
    }
  }
  // Lowercase hex, two characters per byte: 64 characters for SHA-256.
  return digest.digest().joinToString("") { "%02x".format(it) }
}
