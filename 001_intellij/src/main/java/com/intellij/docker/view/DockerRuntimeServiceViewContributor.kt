package com.intellij.docker.view

import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.docker.runtimes.ComposeServiceRuntime
import com.intellij.docker.runtimes.DockerParentRuntime
import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.execution.services.ServiceViewContributor
import com.intellij.execution.services.ServiceViewDescriptor
import com.intellij.execution.services.ServiceViewItemState
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager

/**
 * The node of a runtime in the Services view: its presentation and the nodes of its children that the tree filter shows.
 */
internal class DockerRuntimeServiceViewContributor(val runtime: DockerRuntime) : ServiceViewContributor<DockerRuntime>, ServiceViewDescriptor {
  fun getPresentation(state: ServiceViewItemState): PresentationData = runtime.getNodePresentation(state)

  /**
   * Without an item state, the node is presented as in the default state.
   */
  override fun getPresentation(): PresentationData = getPresentation(ServiceViewItemState.DEFAULT)

  /** Where the view navigates from the node: a Compose service's declaration, a Compose project's main file. */
  fun getNavigatable(): PsiElement? = when (runtime) {
    is ComposeServiceRuntime -> runtime.findDeclaration()
    is ComposeApplicationRuntime -> runtime.findMainFile()?.let { PsiManager.getInstance(runtime.project).findFile(it) }
    else -> null
  }

  /**
   * Children the tree filter hides, such as stopped containers while those are hidden, are left
   * out; a runtime that is not a parent gives an empty list.
   */
  fun getServices(): List<DockerRuntime> =
    (runtime as? DockerParentRuntime)?.children.orEmpty().filter { DockerTreeFilter.getInstance().applyFilter(it) }

  override fun getServices(project: Project): List<DockerRuntime> = getServices()

  /**
   * Each child supplies its own descriptor, so its node and its children come from its own
   * contributor.
   */
  override fun getServiceDescriptor(project: Project, service: DockerRuntime): ServiceViewDescriptor = service.serviceViewContributor

  /**
   * Only a parent runtime has child nodes; for any other the view gets no children contributor.
   */
  override fun getChildrenContributor(): ServiceViewContributor<*>? = this.takeIf { runtime is DockerParentRuntime }
}
