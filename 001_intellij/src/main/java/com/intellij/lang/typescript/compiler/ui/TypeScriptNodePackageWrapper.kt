/*
 * Builds the descriptor and package for the typescript npm package. The package's folder comes
 * from the project's TypeScriptServiceDirectoryWatcher.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageDescriptor
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.library.TypeScriptServiceDirectoryWatcher
import com.intellij.openapi.project.Project

/** The `typescript` package that the TypeScript service runs: the project's own, else the bundled one. */
object TypeScriptNodePackageWrapper {
  const val PACKAGE_NAME: String = "typescript"

  /**
   * Built from PACKAGE_NAME alone.
   */
  @JvmStatic
  fun createDescriptor(project: Project, settings: TypeScriptCompilerSettings): NodePackageDescriptor = NodePackageDescriptor(PACKAGE_NAME)

  /**
   * Takes the watcher's folder: the project's own typescript package if the watcher found one,
   * else the bundled path. The watcher searches once per project, so a package installed later is
   * not picked up here.
   */
  @JvmStatic
  fun getPackageFromSettings(project: Project, descriptor: NodePackageDescriptor, settings: TypeScriptCompilerSettings,
                             interpreter: NodeJsInterpreter?): NodePackage =
    NodePackage(TypeScriptServiceDirectoryWatcher.getService(project).calcServiceDirectoryAndRefresh())
}
