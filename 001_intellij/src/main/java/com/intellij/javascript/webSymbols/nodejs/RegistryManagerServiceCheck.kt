/*
 * Throws a service-not-found error when invoked if the project has no
 * PackageJsonWebSymbolsRegistryManager service.
 */
package com.intellij.javascript.webSymbols.nodejs

import com.intellij.openapi.components.serviceNotFoundError
import com.intellij.openapi.project.Project

private class RegistryManagerServiceCheck(private val project: Project) : () -> Unit {
  override fun invoke() {
    if (project.getService(PackageJsonWebSymbolsRegistryManager::class.java) == null) {
      throw serviceNotFoundError(project, PackageJsonWebSymbolsRegistryManager::class.java)
    }
  }
}
