// Stand-in for the platform's cache switcher: points the index and the VFS at other folders (or back at the
// regular ones when none are given), closing the VFS connection first.
package com.intellij

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.vfs.newvfs.persistent.PersistentFSImpl
import com.intellij.util.indexing.FileBasedIndexImpl
import java.nio.file.Files
import java.nio.file.Path

object CacheSwitcher {
  fun switchIndexAndVfs(vfsDir: Path? = null, indexDir: Path? = null, reason: String, beforeSwitch: () -> Unit = {}) {
    com.intellij.openapi.diagnostic.Logger.getInstance(CacheSwitcher::class.java).info("Switching caches: $reason")
    PersistentFSImpl.connect(null)
    beforeSwitch()
    FileBasedIndexImpl.instance.indexRoot = Files.createDirectories(indexDir ?: PathManager.getIndexRoot())
    PersistentFSImpl.connect(vfsDir)
  }
}
