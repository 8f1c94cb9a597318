// Stand-in for the platform's VirtualFileManager, VfsUtil and file-system protocols: only the local file system;
// URLs are `protocol://path`.
package com.intellij.openapi.vfs

import java.nio.file.Path

abstract class VirtualFileSystem {
  abstract val protocol: String

  /** The file's path on this machine's disk; null for a file on none. */
  open fun getNioPath(file: VirtualFile): java.nio.file.Path? = if (file.isInLocalFileSystem) file.toNioPath() else null

  /** As the JDK compares the paths of this machine's files. */
  open fun isCaseSensitive(): Boolean = java.io.File("a") != java.io.File("A")
}

object StandardFileSystems {
  const val FILE_PROTOCOL: String = "file"

  @JvmStatic
  fun local(): LocalFileSystem = LocalFileSystem.getInstance()
}

abstract class VirtualFileManager {
  abstract fun getFileSystem(protocol: String?): VirtualFileSystem?

  fun findFileByNioPath(path: Path): VirtualFile? = LocalFileSystem.getInstance().findFileByNioFile(path)

  /**
   * Only file URLs resolve here, others giving null; the platform resolves jar and other URLs
   * through their own file systems.
   */
  fun findFileByUrl(url: String): VirtualFile? =
    if (extractProtocol(url) == StandardFileSystems.FILE_PROTOCOL) LocalFileSystem.getInstance().findFileByPath(extractPath(url)) else null

  fun refreshAndFindFileByUrl(url: String): VirtualFile? = findFileByUrl(url)

  companion object {
    /** The changes of files, told by the file systems that make them (the local file system tells none here). */
    @JvmField
    val VFS_CHANGES: com.intellij.util.messages.Topic<com.intellij.openapi.vfs.newvfs.BulkFileListener> =
      com.intellij.util.messages.Topic.create("VFS changes", com.intellij.openapi.vfs.newvfs.BulkFileListener::class.java)

    private const val SEPARATOR = "://"
    private val structureReads = java.util.concurrent.atomic.AtomicLong()

    /** Files are read from disk on each access and no change events come: each read of the count may see a changed tree. */
    @JvmField
    val VFS_STRUCTURE_MODIFICATIONS: com.intellij.openapi.util.ModificationTracker =
      com.intellij.openapi.util.ModificationTracker { structureReads.incrementAndGet() }

    private val instance = object : VirtualFileManager() {
      override fun getFileSystem(protocol: String?): VirtualFileSystem? =
        if (protocol == StandardFileSystems.FILE_PROTOCOL) LocalFileSystem.getInstance() else null
    }

    @JvmStatic
    fun getInstance(): VirtualFileManager = instance

    @JvmStatic
    fun constructUrl(protocol: String?, path: String): String = if (protocol == null) path else protocol + SEPARATOR + path

    @JvmStatic
    fun extractProtocol(url: String): String? = url.indexOf(SEPARATOR).takeIf { it >= 0 }?.let { url.substring(0, it) }

    @JvmStatic
    fun extractPath(url: String): String = url.indexOf(SEPARATOR).let { if (it >= 0) url.substring(it + SEPARATOR.length) else url }
  }
}

object VfsUtil {
  /** The files to refresh: all of them, as nothing is cached. */
  @JvmStatic
  fun markDirty(recursive: Boolean, reloadChildren: Boolean, vararg files: VirtualFile?): List<VirtualFile> = files.filterNotNull()

  /** The file at [file] on disk; none when it does not exist (the disk is read each time, so nothing is refreshed). */
  @JvmStatic
  fun findFile(file: java.nio.file.Path, refreshIfNeeded: Boolean): VirtualFile? = LocalFileSystem.getInstance().findFileByNioFile(file)

  /** Files are read from disk on each access: there is no cached state to refresh. */
  @JvmStatic
  fun markDirtyAndRefresh(async: Boolean, recursive: Boolean, reloadChildren: Boolean, vararg files: VirtualFile?) {}

  /** The file at the relative path from the base (from its folder when the base is a file). */
  @JvmStatic
  fun findRelativeFile(relativePath: String, base: VirtualFile?): VirtualFile? =
    (if (base == null || base.isDirectory) base else base.parent)?.findFileByRelativePath(relativePath)

  @JvmStatic
  fun saveText(file: VirtualFile, text: String) = file.setBinaryContent(text.toByteArray(file.charset))

  @JvmStatic
  fun refreshAndFindChild(directory: VirtualFile, name: String): VirtualFile? = directory.findChild(name)

  /** The file of a `file:` URL (a resource on the class path outside a jar). */
  @JvmStatic
  fun findFileByURL(url: java.net.URL): VirtualFile? =
    if (url.protocol == "file") LocalFileSystem.getInstance().findFileByPath(java.io.File(url.toURI()).path) else null

  /**
   * Compares paths as text, so /a/bc counts as under /a/b and gives "c"; the platform walks the
   * parents and gives null.
   */
  @JvmStatic
  fun getRelativePath(file: VirtualFile, ancestor: VirtualFile): String? =
    file.path.removePrefix(ancestor.path).takeIf { it != file.path || file == ancestor }?.trimStart('/')
}

object VfsUtilCore {
  /** Hands [root] and every file and folder under it, depth first, to [processor] until it answers false; false then. */
  @JvmStatic
  fun processFilesRecursively(root: VirtualFile, processor: com.intellij.util.Processor<VirtualFile>): Boolean {
    if (!processor.process(root)) return false
    return !root.isDirectory || root.children.sortedBy { it.name }.all { processFilesRecursively(it, processor) }
  }

  /** The path of [file] under [ancestor], '/'-separated; null when it is not under it. */
  @JvmStatic
  fun getRelativePath(file: VirtualFile, ancestor: VirtualFile): String? = VfsUtil.getRelativePath(file, ancestor)

  /** A `file:` or `jar:` URL as a file URL (`file://<path>`, `jar://<jar>!/<entry>`). */
  @JvmStatic
  fun convertFromUrl(url: java.net.URL): String = when (url.protocol) {
    "file" -> "file://" + java.io.File(url.toURI()).path
    "jar" -> "jar://" + url.path.removePrefix("file:")
    else -> url.toExternalForm()
  }

  @JvmStatic
  fun virtualToIoFile(file: VirtualFile): java.io.File = java.io.File(file.path)

  @JvmStatic
  fun isAncestor(ancestor: VirtualFile, file: VirtualFile, strict: Boolean): Boolean =
    generateSequence(if (strict) file.parent else file) { it.parent }.any { it == ancestor }
}

object VirtualFileUtil {
  /** The file at [relativePath] from [dir] (`..` steps resolved), or null when there is none. */
  @JvmStatic
  fun findFile(dir: VirtualFile, relativePath: String): VirtualFile? =
    dir.toNioPath().resolve(relativePath).normalize().takeIf { java.nio.file.Files.exists(it) }?.let { LocalVirtualFile(it) }

  @JvmStatic
  fun findOrCreateDirectory(parent: VirtualFile, name: String): VirtualFile =
    LocalVirtualFile(java.nio.file.Files.createDirectories(parent.toNioPath().resolve(name)))
}
