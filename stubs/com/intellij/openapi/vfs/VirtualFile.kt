// Stand-in for the platform's virtual file system: files of the local disk.
package com.intellij.openapi.vfs

import com.intellij.openapi.util.UserDataHolderBase
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

abstract class VirtualFile : UserDataHolderBase() {
  abstract val name: String
  open val nameSequence: CharSequence get() = name
  abstract val path: String
  abstract val isDirectory: Boolean
  abstract val isValid: Boolean
  abstract val parent: VirtualFile?
  abstract val children: Array<VirtualFile>
  abstract val length: Long
  abstract val timeStamp: Long
  /** Changes whenever the file is written: its time stamp on disk. */
  open val modificationStamp: Long get() = timeStamp
  abstract fun contentsToByteArray(): ByteArray
  abstract val inputStream: InputStream
  abstract fun getOutputStream(requestor: Any?): OutputStream
  open fun toNioPath(): Path = Paths.get(path)
  open val url: String get() = "file://$path"
  open val canonicalPath: String? get() = path
  open val fileSystem: com.intellij.openapi.vfs.newvfs.NewVirtualFileSystem get() = LocalFileSystem.getInstance()
  open val presentableUrl: String get() = path
  open val extension: String? get() = name.substringAfterLast('.', "").ifEmpty { null }
  open val nameWithoutExtension: String get() = name.substringBeforeLast('.')
  open val charset: Charset get() = Charsets.UTF_8
  open val fileType: com.intellij.openapi.fileTypes.FileType
    get() = com.intellij.openapi.fileTypes.FileTypeRegistry.getInstance().getFileTypeByFileName(name)
  open val isWritable: Boolean get() = true
  /** Whether the file is on this machine's disk. */
  open val isInLocalFileSystem: Boolean get() = this is LocalVirtualFile
  open fun exists(): Boolean = isValid
  open fun findChild(name: String): VirtualFile? = children.firstOrNull { it.name == name }
  open fun findFileByRelativePath(relPath: String): VirtualFile? =
    relPath.split('/').filter { it.isNotEmpty() }.fold(this as VirtualFile?) { f, part -> when (part) { "." -> f; ".." -> f?.parent; else -> f?.findChild(part) } }
  open fun setBinaryContent(content: ByteArray) = getOutputStream(this).use { it.write(content) }
  open fun refresh(asynchronous: Boolean, recursive: Boolean) {}
  /** A new empty file in this folder; fails when one of that name exists. */
  open fun createChildData(requestor: Any?, name: String): VirtualFile = LocalVirtualFile(Files.createFile(toNioPath().resolve(name)))
  /** Gives the file a new name in its folder. */
  open fun rename(requestor: Any?, newName: String): Unit = throw java.io.IOException("$this cannot be renamed")
  open fun findOrCreateChildData(requestor: Any?, name: String): VirtualFile = findChild(name) ?: createChildData(requestor, name)
  override fun toString(): String = url

  companion object {
    @JvmField val EMPTY_ARRAY: Array<VirtualFile> = emptyArray()
  }
}

class LocalVirtualFile(private var file: Path) : VirtualFile() {
  override val name: String get() = file.fileName?.toString() ?: file.toString()
  override val path: String get() = file.toAbsolutePath().toString().replace('\\', '/')
  override val isDirectory: Boolean get() = Files.isDirectory(file)
  override val isValid: Boolean get() = Files.exists(file)
  override val parent: VirtualFile? get() = file.toAbsolutePath().parent?.let { LocalVirtualFile(it) }
  override val children: Array<VirtualFile>
    get() = if (isDirectory) Files.list(file).use { s -> s.sorted().map { LocalVirtualFile(it) as VirtualFile }.toList().toTypedArray() } else emptyArray()
  override val length: Long get() = Files.size(file)
  override val timeStamp: Long get() = Files.getLastModifiedTime(file).toMillis()
  override fun contentsToByteArray(): ByteArray = Files.readAllBytes(file)
  override val inputStream: InputStream get() = Files.newInputStream(file)
  override fun getOutputStream(requestor: Any?): OutputStream = Files.newOutputStream(file)
  override fun toNioPath(): Path = file
  override fun rename(requestor: Any?, newName: String) {
    file = Files.move(file, file.resolveSibling(newName))
  }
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
      override fun refreshAndFindFileByPath(path: String): VirtualFile? = findFileByPath(path)
      override fun refreshAndFindFileByNioFile(file: Path): VirtualFile? = findFileByNioFile(file)
    }

    @JvmStatic
    fun getInstance(): LocalFileSystem = instance
  }
}
