/*
 * At project startup, obtains the linter package.json change tracker service without blocking and
 * starts it, if needed, inside a blocking context.
 */
package com.intellij.lang.javascript.linter

import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.progress.blockingContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

internal class PackageJsonForLinterConfigChangeTracker : ProjectActivity {
  override suspend fun execute(project: Project) {
    val changeTracker = project.serviceAsync<MyPackageJsonChangeTracker>()
    blockingContext {
      changeTracker.startIfNeeded()
    }
  }
}
