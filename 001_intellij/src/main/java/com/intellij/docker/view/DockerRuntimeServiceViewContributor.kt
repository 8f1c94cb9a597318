package com.intellij.docker.view

import com.intellij.docker.runtimes.DockerParentRuntime
import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.execution.services.ServiceViewItemState
import com.intellij.ide.projectView.PresentationData

/**
 * The node of a runtime in the Services view: its presentation and the nodes of its children that the tree filter shows.
 */
internal class DockerRuntimeServiceViewContributor(val runtime: DockerRuntime) {
  fun getPresentation(state: ServiceViewItemState): PresentationData = runtime.getNodePresentation(state)

  fun getServices(): List<DockerRuntime> =
    (runtime as? DockerParentRuntime)?.children.orEmpty().filter { DockerTreeFilter.getInstance().applyFilter(it) }
}
