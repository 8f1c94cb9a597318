/*
 * Builds, on each call, a Compose service runtime that is not backed by a container, for a service
 * named in a compose file. ComposeServiceProjectSupplier gives that runtime its Compose project.
 * It returns the project the manager has registered under the name, or else a new one with no
 * services.
 */
package com.intellij.docker

import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.docker.runtimes.ComposeServiceNonPhysicalRuntime
import com.intellij.docker.runtimes.ComposeServiceRuntime
import com.intellij.docker.ui.utils.asNlsSafe
import com.intellij.psi.PsiFile

internal class ComposeServiceRuntimeFactory(
  val manager: DockerRuntimesManager,
  val service: String,
  val psiFile: PsiFile,
  val composeProjectName: String

) : () -> ComposeServiceRuntime {
  override fun invoke(): ComposeServiceRuntime {
    // The supplier is passed instead of the project, so the project is looked up only when the
    // runtime calls it, not here.
    return ComposeServiceNonPhysicalRuntime(
      manager.getContext(),
      service.asNlsSafe(),
      psiFile.virtualFile.toNioPath(),
      ComposeServiceProjectSupplier(manager, composeProjectName),
      manager.project
    )
  }
}

/** The Compose project [composeProjectName] of the connection: the one the engine has, else a new one without services. */
internal class ComposeServiceProjectSupplier(private val manager: DockerRuntimesManager, private val composeProjectName: String)
  : () -> ComposeApplicationRuntime {
  override fun invoke(): ComposeApplicationRuntime =
    manager.findComposeProject(composeProjectName) ?: ComposeApplicationRuntime(manager.context, composeProjectName, manager.project)
}
