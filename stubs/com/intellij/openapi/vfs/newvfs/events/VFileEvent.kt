// Stand-in for the platform's file change events: what changed, in which file of which file system.
package com.intellij.openapi.vfs.newvfs.events

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileSystem

abstract class VFileEvent(val requestor: Any?) {
  abstract val file: VirtualFile?
  abstract val fileSystem: VirtualFileSystem
  abstract val path: String
}

/** The file's content was written. */
class VFileContentChangeEvent(requestor: Any?, override val file: VirtualFile) : VFileEvent(requestor) {
  override val fileSystem: VirtualFileSystem get() = file.fileSystem
  override val path: String get() = file.path
}
