// Stand-in for the platform's adapter of a per-file listener to batched file events.
package com.intellij.openapi.vfs.impl

import com.intellij.openapi.vfs.VirtualFileEvent
import com.intellij.openapi.vfs.VirtualFileListener
import com.intellij.openapi.vfs.newvfs.BulkFileListener
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent

/**
 * Forwards content changes only; the platform's adapter also forwards creations, deletions and
 * moves.
 */
class BulkVirtualFileListenerAdapter(private val listener: VirtualFileListener) : BulkFileListener {
  override fun before(events: List<VFileEvent>) = events.forEach {
    if (it is VFileContentChangeEvent) listener.beforeContentsChange(VirtualFileEvent(it.requestor, it.file))
  }

  override fun after(events: List<VFileEvent>) = events.forEach {
    if (it is VFileContentChangeEvent) listener.contentsChanged(VirtualFileEvent(it.requestor, it.file))
  }
}
