/*
 * Before the persistent VFS connection closes, flushes and drops the semantic loader's state, but
 * only while the application is not disposed and only when the registered root data loader is the
 * semantic one.
 */
package com.intellij.indexing.shared.turbocharger.vfs

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.vfs.newvfs.persistent.FsRootDataLoader
import com.intellij.openapi.vfs.newvfs.persistent.PersistentFsConnectionListener

class SemanticFsConnectionListener : PersistentFsConnectionListener {
  override fun beforeConnectionClosed() {
    if (!ApplicationManager.getApplication().isDisposed) {
      val rootDataLoader = service<FsRootDataLoader>()
      if (rootDataLoader is SemanticFsRootDataLoader) {
        rootDataLoader.disconnect()
      }
    }
  }
}
