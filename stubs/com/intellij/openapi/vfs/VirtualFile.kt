// Stand-in for the platform's virtual file system: files of the local disk (VirtualFile is in VirtualFile.java).
package com.intellij.openapi.vfs

import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

class LocalVirtualFile(private var file: Path) : VirtualFile() {
  override fun getName(): String = file.fileName?.toString() ?: file.toString()
  override fun getPath(): String = file.toAbsolutePath().toString().replace('\\', '/')
  override fun isDirectory(): Boolean = Files.isDirectory(file)
  override fun isValid(): Boolean = Files.exists(file)
  override fun getParent(): VirtualFile? = file.toAbsolutePath().parent?.let { LocalVirtualFile(it) }
  override fun getChildren(): Array<VirtualFile> =
    if (isDirectory) Files.list(file).use { s -> s.sorted().map { LocalVirtualFile(it) as VirtualFile }.toList().toTypedArray() } else emptyArray()
  override fun getLength(): Long = Files.size(file)
  override fun getTimeStamp(): Long = Files.getLastModifiedTime(file).toMillis()
  override fun contentsToByteArray(): ByteArray = Files.readAllBytes(file)
  override fun getInputStream(): InputStream = Files.newInputStream(file)
  override fun getOutputStream(requestor: Any?): OutputStream = Files.newOutputStream(file)
  override fun toNioPath(): Path = file
  override fun rename(requestor: Any?, newName: String) {
    file = Files.move(file, file.resolveSibling(newName))
  }
  /**
   * Each lookup makes a new object here, so files are equal by absolute path; the platform keeps
   * one object per file.
   */
  override fun equals(other: Any?): Boolean = other is LocalVirtualFile && other.file.toAbsolutePath() == file.toAbsolutePath()
  override fun hashCode(): Int = file.toAbsolutePath().hashCode()
}

abstract class LocalFileSystem : com.intellij.openapi.vfs.newvfs.NewVirtualFileSystem() {
  override val protocol: String get() = StandardFileSystems.FILE_PROTOCOL
  fun refreshAndFindFileByIoFile(file: java.io.File): VirtualFile? = refreshAndFindFileByNioFile(file.toPath())
  fun findFileByIoFile(file: java.io.File): VirtualFile? = findFileByNioFile(file.toPath())
  abstract fun findFileByPath(path: String): VirtualFile?
  abstract fun findFileByNioFile(file: Path): VirtualFile?
  abstract fun refreshAndFindFileByPath(path: String): VirtualFile?
  abstract fun refreshAndFindFileByNioFile(file: Path): VirtualFile?

  companion object {
    private val instance = object : LocalFileSystem() {
      override fun findFileByPath(path: String): VirtualFile? = findFileByNioFile(Paths.get(path))
      override fun findFileByNioFile(file: Path): VirtualFile? = if (Files.exists(file)) LocalVirtualFile(file) else null
      // Nothing is refreshed here; the platform's reloads its cached state from disk first.
      override fun refreshAndFindFileByPath(path: String): VirtualFile? = findFileByPath(path)
      override fun refreshAndFindFileByNioFile(file: Path): VirtualFile? = findFileByNioFile(file)
    }

    @JvmStatic
    fun getInstance(): LocalFileSystem = instance
  }
}
