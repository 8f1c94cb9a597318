package com.intellij.cwm.plugin.host

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.jetbrains.rdserver.connection.ConnectionManager

/** The host side of a project's collaboration: the connections of its guests. */
@Service(Service.Level.PROJECT)
class CwmHostService {
  /**
   * One connection manager per project, shared by every listener opened for it.
   */
  private val connectionManager = ConnectionManager()

  fun connectionManager(): ConnectionManager = connectionManager

  companion object {
    fun getInstance(project: Project): CwmHostService = project.getService(CwmHostService::class.java)
  }
}
