/*
 * Reports whether the named compose service can be located in the given files.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.compose.ComposeNavigatableHelper
import com.intellij.openapi.project.Project

import java.nio.file.Path

private class ComposeServiceExistCheck(private val project: Project,
                                       private val serviceName: String,
                                       private val files: Set<Path>) : () -> Boolean {
  override fun invoke(): Boolean {
    // Any non-null lookup result counts as existing, and the found element itself is discarded.
    return ComposeServiceRuntime.findComposeService(ComposeNavigatableHelper.getInstance(), project, serviceName, files) != null
  }
}
