// Stand-in for the platform's project indexing dependencies: a request for a full rescan on the next open is logged.
package com.intellij.util.indexing.dependencies

import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class ProjectIndexingDependenciesService(private val project: Project) {
  @Volatile var heavyScanningRequested: String? = null
    private set

  fun requestHeavyScanningOnProjectOpen(debugReason: String) {
    heavyScanningRequested = debugReason
    Logger.getInstance(ProjectIndexingDependenciesService::class.java).warn("Heavy scanning requested for ${project.name}: $debugReason")
  }
}
