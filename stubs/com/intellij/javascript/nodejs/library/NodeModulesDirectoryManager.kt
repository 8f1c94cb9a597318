// Stand-in for the JavaScript plug-in's node_modules directory manager (the snapshot of node_modules folders that become
// project libraries): no libraries are built from node_modules here, so there is no snapshot to reset.
package com.intellij.javascript.nodejs.library

import com.intellij.openapi.project.Project

class NodeModulesDirectoryManager private constructor() {
  fun resetSnapshot() {}

  /** node_modules folders are read from disk when asked, so they may have changed at each read. */
  val nodeModulesDirChangeTracker: com.intellij.openapi.util.ModificationTracker
    get() = com.intellij.openapi.vfs.VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS

  companion object {
    private val instance = NodeModulesDirectoryManager()

    @JvmStatic
    fun getInstance(project: Project): NodeModulesDirectoryManager = instance
  }
}
