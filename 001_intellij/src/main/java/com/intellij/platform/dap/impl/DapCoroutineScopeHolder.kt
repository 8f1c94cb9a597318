package com.intellij.platform.dap.impl

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

/** The project-level scope the DAP sessions of a project run in; it ends with the project. */
@Service(Service.Level.PROJECT)
internal class DapCoroutineScopeHolder(private val coroutineScope: CoroutineScope) {
  companion object {
    /**
     * Every caller for one project gets the same scope, since a project-level service has one
     * instance per project.
     */
    fun scope(project: Project): CoroutineScope = project.service<DapCoroutineScopeHolder>().coroutineScope
  }
}
