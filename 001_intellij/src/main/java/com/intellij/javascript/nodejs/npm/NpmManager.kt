package com.intellij.javascript.nodejs.npm

import com.intellij.ide.util.PropertiesComponent
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/**
 * The project's package manager setting (written: the Node.js plug-in's service is not in the repository): a reference
 * to npm, yarn or a package folder, kept in the project's properties; npm until one is chosen.
 */
@Service(Service.Level.PROJECT)
class NpmManager(private val project: Project) {
  var packageRef: NodePackageRef
    get() {
      // With nothing stored, npm is the manager.
      val value = PropertiesComponent.getInstance(project).getValue(KEY) ?: return NodePackageRef.create("npm")
      // An absolute path is read as a package folder. Anything else, such as "yarn", is read as a
      // name.
      return if (java.io.File(value).isAbsolute) NodePackageRef.create(NodePackage(value)) else NodePackageRef.create(value)
    }
    set(value) = PropertiesComponent.getInstance(project).setValue(KEY, value.toString())

  companion object {
    private const val KEY = "nodejs.package.manager"

    @JvmStatic
    fun getInstance(project: Project): NpmManager = project.service()
  }
}
