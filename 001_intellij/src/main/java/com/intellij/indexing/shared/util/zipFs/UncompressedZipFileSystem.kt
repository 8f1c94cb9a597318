package com.intellij.indexing.shared.util.zipFs

import com.intellij.util.io.zip.JBZipFile
import java.io.Closeable
import java.nio.file.FileSystem
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path

/**
 * Read access to a zip of stored (uncompressed) entries as a file system, over the JDK's zip file system. Paths
 * under [rootDirectory] are relative (`vfs/records`), so they can be resolved against a folder of the disk.
 * [sync] reopens the zip to see entries that another writer appended.
 */
class UncompressedZipFileSystem private constructor(private val zip: Path) : Closeable {
  /**
   * Volatile so that readers see the file system that sync swaps in without taking the lock.
   */
  @Volatile private var fs: FileSystem = FileSystems.newFileSystem(zip)

  /**
   * The empty path is relative, so its descendants can be resolved against a folder of the disk.
   */
  val rootDirectory: Path get() = fs.getPath("")

  val isOpen: Boolean get() = fs.isOpen

  fun getPath(first: String, vararg more: String): Path = fs.getPath(first, *more)

  @Synchronized
  fun sync() {
    // The old file system is closed before the reopen. Paths taken from it, including an earlier
    // rootDirectory, stop working.
    fs.close()
    fs = FileSystems.newFileSystem(zip)
  }

  override fun close() = fs.close()

  companion object {
    fun create(zip: Path): UncompressedZipFileSystem = UncompressedZipFileSystem(zip)
  }
}

object Zip64Util {
  /** Opens the zip for adding entries, creating an empty one where there is none. */
  fun openZip64File(path: Path, readOnly: Boolean): JBZipFile {
    // Parent folders are created only when the zip does not exist yet.
    if (!Files.exists(path)) path.parent?.let { Files.createDirectories(it) }
    return JBZipFile(path, readOnly)
  }
}
