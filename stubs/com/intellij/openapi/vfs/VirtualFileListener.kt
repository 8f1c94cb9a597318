// Stand-in for the platform's file change events: the files that changed on disk, told to listeners of the VFS_CHANGES topic
// (nothing watches the disk here, so only a caller that publishes them tells them).
package com.intellij.openapi.vfs

open class VirtualFileEvent(val requestor: Any?, val file: VirtualFile)

interface VirtualFileListener {
  fun beforeContentsChange(event: VirtualFileEvent) {}
  fun contentsChanged(event: VirtualFileEvent) {}
  fun fileCreated(event: VirtualFileEvent) {}
}

/** A listener told of each change of a file's contents, before and after. */
abstract class VirtualFileContentsChangedAdapter : VirtualFileListener {
  protected abstract fun onFileChange(file: VirtualFile)
  protected abstract fun onBeforeFileChange(file: VirtualFile)

  override fun beforeContentsChange(event: VirtualFileEvent) = onBeforeFileChange(event.file)
  override fun contentsChanged(event: VirtualFileEvent) = onFileChange(event.file)
  override fun fileCreated(event: VirtualFileEvent) = onFileChange(event.file)
}
