// Stand-in for the platform's virtual file systems: the base with a protocol, archives, URL helpers and the file manager.
package com.intellij.openapi.vfs.newvfs

import com.intellij.openapi.vfs.VirtualFile

abstract class NewVirtualFileSystem : com.intellij.openapi.vfs.VirtualFileSystem()

abstract class ArchiveFileSystem : NewVirtualFileSystem() {
  abstract fun getRootByEntry(entry: VirtualFile): VirtualFile?
  abstract fun getLocalPath(entryPath: String): String
}

object VfsImplUtil {
  /** The archive's own path for an entry path `archive!/entry`. */
  @JvmStatic
  fun getLocalPath(fs: ArchiveFileSystem, entryPath: String): String = fs.getLocalPath(entryPath)
}
