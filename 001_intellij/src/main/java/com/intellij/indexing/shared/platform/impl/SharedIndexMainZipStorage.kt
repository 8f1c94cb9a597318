/*
 * Keeps every shared index chunk as a top-level directory inside one uncompressed zip file. The
 * zip is read through a zip file system opened once, at construction. The constructor migrates a
 * file from the old location, creates an empty zip when none exists and records the initial stats.
 * Appending writes into the zip through a separately opened handle, then syncs the reading file
 * system so the new directory becomes visible, checks the stored copy against a snapshot of the
 * source and refreshes the stats. Public operations synchronize on the instance, and close and
 * append also hold the modification lock.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.platform.api.MutableSharedIndexStorage
import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion
import com.intellij.indexing.shared.platform.api.SharedIndexStats
import com.intellij.indexing.shared.util.getFileOrDirectorySize
import com.intellij.indexing.shared.util.zipFs.UncompressedZipFileSystem
import com.intellij.indexing.shared.util.zipFs.Zip64Util
import com.intellij.openapi.diagnostic.Attachment
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.io.FileUtilRt
import com.intellij.util.io.zip.JBZipFile
import org.jetbrains.annotations.VisibleForTesting
import java.io.IOException
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.io.path.exists
import kotlin.io.path.isDirectory

private val LOG = logger<SharedIndexMainZipStorage>()

class SharedIndexMainZipStorage @VisibleForTesting @Throws(IOException::class) constructor(
  oldStoragePath: Path,
  private val storagePath: Path,
  override val storageId: String,
) : MutableSharedIndexStorage {
  // Held around closing and appending, the two operations that change the state of the read file
  // system.
  private val fileSystemModificationLock: ReentrantLock = ReentrantLock()

  // Starts as null. updateStats fills it during construction and after each append, and
  // getSharedIndexStats computes it on demand if it is still empty.
  private val myStats = AtomicReference<SharedIndexStats>(null)
  // Caches every compatibility answer, including false results from missing chunks or errors, for
  // the life of the instance; nothing in this class removes entries.
  private val myCompatibleChunksCache = mutableMapOf<String, Boolean>()

  private val readSystem: UncompressedZipFileSystem

  init {
    if (oldStoragePath.exists()) {
      if (storagePath.exists()) {
        // If both the old and the new file exist, construction fails rather than overwrite either
        // one.
        throw IOException()
      }

      // The old file is renamed to the new storage file name.
      FileUtil.rename(oldStoragePath.toFile(), storagePath.fileName.toString())
    }

    if (!storagePath.exists()) {
      Zip64Util.openZip64File(storagePath, false).close() // if it doesn't exist, we might need to create one in writing mode now
    }
    readSystem = UncompressedZipFileSystem.create(storagePath)
    val stats = updateStats()
    if (listChunks().isEmpty()) {
      LOG.info("Shared Indexes Storage is opened and empty")
    }
    else {
      LOG.info("Shared Indexes Storage is opened: ${stats.toLogMessage()}, chunks: ${listChunks().sorted()}")
    }
  }


  @Synchronized
  private fun updateStats(): SharedIndexStats {
    val stats = try {
      // Stats pair the on-disk size of the zip with the number of top-level directories, which is
      // the number of chunks.
      SharedIndexStats(getFileOrDirectorySize(storagePath), Files.list(readSystem.rootDirectory).use { stream ->
        stream.filter { it.isDirectory() }.count().toInt()
      })
    }
    catch (t: Throwable) {
      LOG.info("Failed to compute shared indexes stats. ${t.message}", t)
      // Any failure yields zero size and zero chunks, so construction or an append does not fail
      // because of stats.
      SharedIndexStats(0, 0)
    }
    myStats.set(stats)
    return stats
  }

  override fun getSharedIndexStats(): SharedIndexStats {
    return myStats.get() ?: updateStats()
  }

  @Synchronized
  @Throws(IOException::class)
  override fun close() {
    fileSystemModificationLock.withLock {
      readSystem.close()
    }
  }

  @Synchronized
  override fun isCompatibleChunk(chunkId: String): Boolean = myCompatibleChunksCache.computeIfAbsent(chunkId) { chunkId ->
    try {
      val root = getChunkRoot(chunkId) ?: return@computeIfAbsent false
      val metadata = SharedIndexMetadata.readSharedIndexMetadata(root) ?: return@computeIfAbsent false
      val ideVersion = SharedIndexInfrastructureVersion.getIdeVersion()
      // The running IDE's version decides against the chunk's metadata. A chunk with no directory
      // or no readable metadata counts as incompatible.
      ideVersion.isSuitableMetadata(metadata)
    }
    catch (t: Throwable) {
      LOG.info("Failed to check compatibility of $chunkId in $storagePath")
      false
    }
  }

  private fun listChunks(): Collection<String> {
    return Files.list(readSystem.rootDirectory).use { stream ->
      stream
        .filter { it.isDirectory() }
        .map { it.fileName.toString() }
        .toList()
        .toSortedSet()
    }
  }

  @Synchronized
  override fun getChunkRoot(chunkId: String): Path? {
    val result = readSystem.getPath(chunkId)
    // Only a directory counts as a chunk root; a missing entry or a plain file gives null.
    return if (result.isDirectory()) result else null
  }

  @Synchronized
  @Throws(IOException::class)
  override fun appendChunk(chunkSourcePath: Path, chunkId: String) {
    fileSystemModificationLock.withLock {
      if (!readSystem.isOpen) return@withLock // don't even start if storage has been closed already

      if (!chunkSourcePath.exists()) {
        throw NoSuchFileException(chunkSourcePath.toString())
      }

      // When containsChunk reports the id, the method returns before taking any snapshot or
      // writing anything, so duplicate appends are ignored.
      if (containsChunk(chunkId)) return

      // The source is captured before writing, so it can be compared with the copy read back from
      // storage.
      val sourceChunkSnapshot = takeSourceChunkSnapshot(chunkSourcePath)

      try {
        // One timestamp is shared by every entry written for this chunk.
        val nowInMillis = System.currentTimeMillis()
        // retry opening the storage zip, rethrowing only on the last attempt
        val storageZipFile = FileUtilRt.doIOOperation<JBZipFile, IOException> { lastAttempt ->
          try {
            Zip64Util.openZip64File(storagePath, false)
          }
          catch (e: IOException) {
            if (lastAttempt) throw e
            null
          }
        }!!
        storageZipFile.use { zipFile ->
          UncompressedZipFileSystem.create(chunkSourcePath).use { sourceSystem ->
            Files.walkFileTree(sourceSystem.rootDirectory, ChunkFileVisitor(zipFile, chunkId, nowInMillis))
          }
        }
      }
      catch (e: ProcessCanceledException) {
        LOG.error("ProcessCanceledException should not be thrown there", Attachment("pce", e))
      }
      catch (e: Throwable) {
        LOG.error("Failed to append chunk", e)
        throw e
      }
      finally {
        try {
          // These steps run whether or not the write succeeded. Syncing makes the read file system
          // see the entries just written, and an exception thrown here replaces any exception from
          // the write.
          readSystem.sync()
        }
        catch (e: Exception) {
          LOG.error("Failed to sync shared index storage", e)
          throw e
        }

        // A root that is still missing after the sync is reported together with the chunks that
        // are present.
        val rootPath = getChunkRoot(chunkId)
                       ?: throw IOException("Can't find root for added chunk $chunkId; available roots: ${listChunks()}")

        val storedChunkSnapshot = takeStoredChunkSnapshot(rootPath)

        ensureSnapshotsEqual(sourceChunkSnapshot, storedChunkSnapshot)

        // Stats are recomputed so the new chunk is counted in the size and the chunk total.
        val stats = updateStats()

        LOG.info("Shared Indexes Storage is updated with $chunkId. Total: ${stats.toLogMessage()}")
      }
    }
  }

  override fun toString(): String = storageId
}
