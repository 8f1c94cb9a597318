/*
 * Keeps the project's workspace model in step with the Yarn PnP files reported by YarnPnpManager
 * and the synthetic libraries built from their workspaces. sync builds fresh entity builders for
 * files and libraries and compares each kind with the entities of that kind's source in the
 * current snapshot. It returns early when both kinds match. Otherwise both storages are handed to
 * projectModelUpdate in one updateProjectModel call, whose description records which kind was
 * outdated. The file list is read once, at construction.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.javascript.nodejs.library.yarn.pnp.model.YarnPnpSyntheticLibraryBuilder
import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpFileEntity
import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpWorkspaceLibraryEntity
import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.createStorageFrom
import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.toEntity
import com.intellij.openapi.application.writeAction
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.workspace.WorkspaceModel

class YarnPnpModelSynchronizer(private val project: Project) {
  private val workspaceModel = WorkspaceModel.getInstance(project)
  private val yarnPnpManager = YarnPnpManager.getInstance(project)

  /**
   * Captured when the instance is created, so later changes in YarnPnpManager are not seen by this
   * instance's sync.
   */
  private val pnpFiles: List<YarnPnpFile> = yarnPnpManager.getPnpFiles()

  private val virtualFileUrlManager = workspaceModel.getVirtualFileUrlManager()

  suspend fun sync() {
    val libraries = pnpFiles.flatMap { pnpFile ->
      pnpFile.workspaceList?.workspaces.orEmpty().mapNotNull { YarnPnpSyntheticLibraryBuilder(project, it).build() }
    }
    val actualFileEntities = pnpFiles.map { it.toEntity(virtualFileUrlManager) }
    val actualLibraryEntities = libraries.map { it.toEntity(virtualFileUrlManager) }
    // Both checks run before the early return so that the update description can report each
    // kind's state separately.
    val fileEntitiesOutdated = areFileEntitiesOutdated(actualFileEntities)
    val libraryEntitiesOutdated = areLibraryEntitiesOutdated(actualLibraryEntities)
    if (!fileEntitiesOutdated && !libraryEntitiesOutdated) {
      return
    }
    updateEntities(actualFileEntities, fileEntitiesOutdated, actualLibraryEntities, libraryEntitiesOutdated)
  }

  private fun areFileEntitiesOutdated(actualEntities: List<YarnPnpFileEntity.Builder>): Boolean {
    val workspaceModelEntities = getWorkspaceModelFileEntities(workspaceModel)
    // Differing counts settle the result without building sets; for example, 3 stored entities
    // against 2 actual ones gives true at once.
    if (workspaceModelEntities.size != actualEntities.size) {
      return true
    }
    // Wrapping lets a stored entity and a builder be compared through FileEntityWrapper's
    // equality, as sets, so order does not matter.
    val wrappedWorkspaceModelEntities = workspaceModelEntities.mapTo(HashSet()) { FileEntityWrapper(it) }
    val wrappedActualEntities = actualEntities.mapTo(HashSet()) { FileEntityWrapper(it) }
    return (wrappedWorkspaceModelEntities != wrappedActualEntities)
  }

  private fun areLibraryEntitiesOutdated(actualLibraryEntities: List<YarnPnpWorkspaceLibraryEntity.Builder>): Boolean {
    val workspaceModelEntities = getWorkspaceModelLibraryEntities(workspaceModel)
    // Same count shortcut as for file entities.
    if (workspaceModelEntities.size != actualLibraryEntities.size) {
      return true
    }
    // LibraryEntityWrapper's equality decides which stored and actual libraries count as the same.
    val wrappedWorkspaceModelEntities = workspaceModelEntities.mapTo(HashSet()) { LibraryEntityWrapper(it) }
    val wrappedActualEntities = actualLibraryEntities.mapTo(HashSet()) { LibraryEntityWrapper(it) }
    return (wrappedWorkspaceModelEntities != wrappedActualEntities)
  }

  private fun getWorkspaceModelLibraryEntities(workspaceModel: WorkspaceModel): List<YarnPnpWorkspaceLibraryEntity> {
    return getEntities(workspaceModel, YarnPnpWorkspaceLibraryEntity::class.java, YarnPnpWorkspaceLibraryEntity.MyEntitySource)
  }

  private fun getWorkspaceModelFileEntities(workspaceModel: WorkspaceModel): List<YarnPnpFileEntity> {
    return getEntities(workspaceModel, YarnPnpFileEntity::class.java, YarnPnpFileEntity.MyEntitySource)
  }

  private suspend fun updateEntities(
    actualFileEntities: List<YarnPnpFileEntity.Builder>,
    fileEntitiesOutdated: Boolean,
    actualLibraryEntities: List<YarnPnpWorkspaceLibraryEntity.Builder>,
    libraryEntitiesOutdated: Boolean
  ) {
    // Both storages are built here, before the write action, so that work stays outside it.
    val fileEntitiesStorage = actualFileEntities.createStorageFrom()
    val libraryEntitiesStorage = actualLibraryEntities.createStorageFrom()
    writeAction {
      // Both storages are passed even when only one kind is outdated.
      workspaceModel.updateProjectModel(
        "Yarn PnP ("
        + "file entities: ${fileEntitiesOutdated.status()}, "
        + "library entities: ${libraryEntitiesOutdated.status()})"
      ) { builder ->
        projectModelUpdate(builder, fileEntitiesStorage, libraryEntitiesStorage)
      }
    }
  }

  /**
   * For example, true gives "outdated" and false gives "up-to-date" in the update description.
   */
  private fun Boolean.status(): String = if (this) "outdated" else "up-to-date"
}
