/*
 * Helpers for the TypeScript service. One resolves the service directory through the project's
 * directory watcher, which also refreshes it. The other restarts the TypeScript services later on
 * the UI thread.
 */
@file:JvmName("JSFrameworkLspServerDescriptorKt")

package com.intellij.lang.typescript.lsp

import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.library.TypeScriptServiceDirectoryWatcher
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project

fun getTypeScriptServiceDirectory(project: Project): String {
  val watcher = TypeScriptServiceDirectoryWatcher.getService(project)
  val path = watcher.calcServiceDirectoryAndRefresh()
  return path
}

internal fun restartTypeScriptServicesAsync(project: Project) {
  ApplicationManager.getApplication().invokeLater({
                                                    // The project.disposed condition drops the queued
                                                    // restart if the project is disposed before it runs.
                                                    TypeScriptService.restartServices(project)
                                                  }, project.disposed)
}
