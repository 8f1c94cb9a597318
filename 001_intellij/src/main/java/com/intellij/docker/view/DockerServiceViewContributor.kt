/*
 * Lists every server of the Docker cloud type as a root of the Services view and builds a new
 * descriptor for one each time the view asks. The descriptor looks up the connection's runtime
 * manager once. Without a manager, the node shows only its name and a tooltip and has no children
 * contributor. With one, the manager's groups become the children, and each child then describes
 * itself through its own serviceViewContributor.
 */
package com.intellij.docker.view

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.docker.runtimes.DockerServerRuntime
import com.intellij.execution.services.ServiceViewContributor
import com.intellij.execution.services.ServiceViewDescriptor
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager

/**
 * The Docker connections in the Services view: a connected one shows the groups of its runtimes (the Dev Containers group unless
 * the tree filter hides it; a Compose project, of the flat group, by itself).
 */
class DockerServiceViewContributor : ServiceViewContributor<RemoteServer<DockerCloudConfiguration>> {
  override fun getServices(project: Project): List<RemoteServer<DockerCloudConfiguration>> =
    RemoteServersManager.getInstance().getServers(DockerCloudType.getInstance())

  override fun getServiceDescriptor(project: Project, service: RemoteServer<DockerCloudConfiguration>): ServiceViewDescriptor =
    object : ServiceViewDescriptor {
      // Read once, when the descriptor is built, so this descriptor keeps null even if the
      // connection starts afterwards.
      private val manager = (RemoteServersManager.getInstance().getRuntime(project, service) as DockerServerRuntime?)?.runtimesManager

      override fun getPresentation() = PresentationData().apply {
        presentableText = service.name
        if (manager == null) tooltip = "Not connected"
      }

      // With no manager, this returns null and the node has nothing to expand.
      override fun getChildrenContributor(): ServiceViewContributor<*>? = manager?.let { manager ->
        object : ServiceViewContributor<DockerRuntime> {
          // Example: groups [Containers, Dev Containers, Flat(A, B)] with the Dev Containers node
          // hidden give [Containers, A, B].
          override fun getServices(project: Project): List<DockerRuntime> =
            manager.groups.filterNot { it is DockerGroupRuntime.DevcontainersGroup && DockerTreeFilter.getInstance().areDevcontainersNodeHidden() }
              .flatMap { if (it is DockerGroupRuntime.Flat<*>) it.children else listOf(it) }

          override fun getServiceDescriptor(project: Project, service: DockerRuntime) = service.serviceViewContributor
        }
      }
    }
}
