package com.intellij.lang.typescript.library

import com.intellij.javascript.nodejs.util.NodePackageDescriptor
import com.intellij.openapi.application.PluginPathManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

/**
 * Where the TypeScript service takes TypeScript from: the bundled package, or the project's own `typescript` package.
 */
@Service(Service.Level.PROJECT)
class TypeScriptServiceDirectoryWatcher(private val project: Project) {
  /** The bundled TypeScript package. */
  val defaultServicePath: String
    get() = PluginPathManager.getPluginHome("javascript/typescript").path

  /** The project's `typescript` package, nearest to the project folder, found once; null when none is installed. */
  val cachedCustomServiceDirectory: String? by lazy {
    // Looked up on first use only, so a package installed or removed later is not seen by this
    // service instance. The first copy found wins.
    NodePackageDescriptor("typescript").listAvailable(project, null, project.baseDir).firstOrNull()?.systemIndependentPath
  }

  /** The folder of the `typescript` package the service runs: the project's own, else the bundled one. */
  fun calcServiceDirectoryAndRefresh(): String = cachedCustomServiceDirectory ?: defaultServicePath

  companion object {
    @JvmStatic
    fun getService(project: Project): TypeScriptServiceDirectoryWatcher = project.getService(TypeScriptServiceDirectoryWatcher::class.java)
  }
}
