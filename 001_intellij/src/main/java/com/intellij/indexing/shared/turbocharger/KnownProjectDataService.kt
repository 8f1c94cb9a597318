/*
 * Keeps a persisted list of project paths with their detected semantic labels. On each lookup it
 * returns the other recorded projects whose label matches, then records the current project. All
 * access to the shared state goes through one ReentrantLock, and every write bumps the
 * modification count so the change is persisted.
 */
package com.intellij.indexing.shared.turbocharger

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.SimplePersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel
import org.jetbrains.annotations.TestOnly
import java.nio.file.Path
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * This service stores semantic labels of previously opened projects
 */
@Service
@State(name = "shared-caches-known-projects", storages = [Storage("\$CACHE_FILE\$")], allowLoadInTests = true)
class KnownProjectDataService : SimplePersistentStateComponent<KnownProjects>(KnownProjects()) {
  private val lock = ReentrantLock()

  override fun loadState(state: KnownProjects) {
    lock.withLock {
      super.loadState(state)
    }
  }

  /**
   * Returns empty without recording anything when no detector yields a label. Similar projects are
   * collected before the current path is saved, and the path check in the filter excludes the
   * current project either way.
   */
  fun findSimilarProjectsAndStore(projectPath: Path): List<RepositoryDataWithProjectPath> {
    assert(projectPath.isAbsolute)
    val currentData = detectSemanticLabel(projectPath)
    if (currentData == null) return emptyList()

    val similar = findSimilarProjects(projectPath, currentData)
    saveProjectData(projectPath, currentData)
    return similar
  }

  @TestOnly
  fun dropState() {
    lock.withLock {
      state.projectDatas.clear()
      state.intIncrementModificationCount()
    }
  }

  /**
   * An entry matches only if its path differs, its label name and type equal the detected ones,
   * and isValid finds the same label again at its existing location. The label version is never
   * compared.
   */
  private fun findSimilarProjects(projectPath: Path, data: SemanticLabel): List<RepositoryDataWithProjectPath> {
    return lock.withLock {
      state.projectDatas.filterTo(mutableListOf()) {
        it.projectPath != projectPath.toString() &&
        it.projectLabel == data.name &&
        it.projectLabelType == data.type &&
        it.isValid()
      }
    }
  }

  private fun saveProjectData(projectPath: Path, data: SemanticLabel) {
    lock.withLock {
      for (projectData in state.projectDatas) {
        if (projectPath.toString() == projectData.projectPath) {
          projectData.data = data
          state.intIncrementModificationCount()
          return
        }
      }
      state.projectDatas.add(RepositoryDataWithProjectPath().also {
        it.projectPath = projectPath.toString()
        it.data = data
      })
      state.intIncrementModificationCount()
    }
  }
}
