// Stand-in for the platform's workspace model of a project: the current storage of entities, changed by updates under a
// write action.
package com.intellij.platform.backend.workspace

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager

@Service(Service.Level.PROJECT)
class WorkspaceModel {
  private val urlManager = VirtualFileUrlManager()

  @Volatile
  var currentSnapshot: EntityStorage = MutableEntityStorage.create().toSnapshot()
    private set

  fun getVirtualFileUrlManager(): VirtualFileUrlManager = urlManager

  /** Applies [updater] to a copy of the storage, which then becomes the current one; [description] tells what changed. */
  @Synchronized
  fun updateProjectModel(description: String, updater: (MutableEntityStorage) -> Unit) {
    // Unlike the platform, which requires a write action for this update, none is checked here.
    val builder = MutableEntityStorage.from(currentSnapshot)
    updater(builder)
    currentSnapshot = builder.toSnapshot()
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): WorkspaceModel = project.service()
  }
}
