/*
 * Locates the PSI element declaring a compose service, or null when the lookup finds none.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.compose.ComposeNavigatableHelper
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

internal class ComposeServiceFinder(private val helper: ComposeNavigatableHelper,
                                   private val project: Project,
                                   private val runtime: ComposeServiceRuntime) : () -> PsiElement? {
  override fun invoke(): PsiElement? {
    // Name and files are read from the runtime on each call, so later changes to the runtime are
    // seen.
    return ComposeServiceRuntime.findComposeService(helper, project, runtime.serviceName, runtime.composeFiles)
  }
}
