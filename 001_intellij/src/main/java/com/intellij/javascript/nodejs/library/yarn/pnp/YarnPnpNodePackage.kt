package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile

/** A package that Yarn Plug'n'Play installed for the package.json at [packageJsonPath]. */
class YarnPnpNodePackage(path: String, private val packageJsonPath: String) : NodePackage(path) {
  /**
   * Looks the file up by path on every call; null when nothing is at that path.
   */
  fun getPackageJson(project: Project): VirtualFile? = LocalFileSystem.getInstance().findFileByPath(packageJsonPath)
}
