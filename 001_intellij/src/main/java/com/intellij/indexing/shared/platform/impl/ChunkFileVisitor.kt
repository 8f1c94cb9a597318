package com.intellij.indexing.shared.platform.impl

import com.intellij.indexing.shared.platform.api.MutableSharedIndexStorage
import com.intellij.util.io.zip.JBZipFile
import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes

/** Copies each file of a chunk into the storage zip under `<chunkId>/<path in the chunk>`. */
internal class ChunkFileVisitor(private val zipFile: JBZipFile, private val chunkId: String, private val timeMillis: Long) : SimpleFileVisitor<Path>() {
  override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
    // The name elements are joined with "/" whatever the platform separator is, and a root
    // component is never one of them. Chunk "c1" and file "vfs/records" give the entry
    // "c1/vfs/records".
    val entry = zipFile.getOrCreateEntry(chunkId + "/" + file.joinToString("/"))
    entry.time = timeMillis
    // The whole file is read into memory before it becomes the entry's data.
    entry.setData(Files.readAllBytes(file))
    return FileVisitResult.CONTINUE
  }
}

/**
 * A chunk counts as present exactly when the storage has a root for it.
 */
internal fun MutableSharedIndexStorage.containsChunk(chunkId: String): Boolean = getChunkRoot(chunkId) != null

/** Path in the chunk -> size, of every file of a packed chunk. */
internal fun takeSourceChunkSnapshot(chunkSourcePath: Path): Map<String, Long> =
  com.intellij.indexing.shared.util.zipFs.UncompressedZipFileSystem.create(chunkSourcePath).use { takeStoredChunkSnapshot(it.rootDirectory) }

/** Path in the chunk -> size, of every file under a chunk root. */
internal fun takeStoredChunkSnapshot(chunkRoot: Path): Map<String, Long> =
  Files.walk(chunkRoot).use { s ->
    s.filter { Files.isRegularFile(it) }.toList().associate { chunkRoot.relativize(it).joinToString("/") to Files.size(it) }
  }

/**
 * Both maps go from a path in the chunk to a size. Equal sizes under equal paths pass; file
 * contents are not compared.
 */
internal fun ensureSnapshotsEqual(source: Map<String, Long>, stored: Map<String, Long>) {
  if (source != stored) {
    // A path missing on one side has a null size there, so it counts as differing. Source {a=1,
    // b=2} against stored {a=1, c=3} gives [b, c].
    val differing = (source.keys + stored.keys).filter { source[it] != stored[it] }.sorted()
    // The count covers every differing path, but at most the first ten in sorted order are named.
    throw IOException("Stored chunk differs from its source in ${differing.size} files: ${differing.take(10)}")
  }
}
