// Stand-in for the platform's file change events (topic VirtualFileManager.VFS_CHANGES on the application's bus): the file
// systems that change files tell the listeners after each batch of changes.
package com.intellij.openapi.vfs.newvfs

import com.intellij.openapi.vfs.newvfs.events.VFileEvent

interface BulkFileListener {
  fun before(events: List<VFileEvent>) {}
  fun after(events: List<VFileEvent>) {}
}
