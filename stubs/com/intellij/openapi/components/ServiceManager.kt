// Stand-in for the platform's old service lookup: a project's service, null when none is registered.
package com.intellij.openapi.components

import com.intellij.openapi.project.Project

object ServiceManager {
  @JvmStatic
  fun <T : Any> getService(project: Project, serviceClass: Class<T>): T? =
    try { project.getService(serviceClass) } catch (e: IllegalStateException) { null }
}
