/*
 * Provides a lookup of workspace entities by source and type, and a startup activity that runs one
 * synchronization pass when a project opens.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.WorkspaceEntity

fun <T : WorkspaceEntity> getEntities(
  workspaceModel: WorkspaceModel,
  entityClass: Class<T>,
  entitySource: EntitySource,
): List<T> {
  // Sources are matched by identity, so only entities tagged with that exact source object pass;
  // the class check then drops other entity types sharing it.
  return workspaceModel.currentSnapshot.entitiesBySource{ it === entitySource }
    .filter { entityClass.isInstance(it) }
    .map { entityClass.cast(it) }
    .toList()
}

/** At project open, puts the project's Yarn Plug'n'Play files and workspace libraries into the workspace model. */
class YarnPnpStartupActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    YarnPnpModelSynchronizer(project).sync()
  }
}
