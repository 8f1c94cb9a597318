/*
 * Provides a registry kind whose configurator is the default one, created with editable set to
 * false and a preset address, and whose tree root wraps the configuration in this registry's own
 * root function. Each createConfigurator call returns a new configurator.
 */
package com.intellij.docker.view.registry

import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.docker.view.registry.node.DockerRegistryRoot
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerHubRegistryProvider : DockerRegistryProvider() {
  override val registryName: String = "Docker Hub"
  override val id: String = "DockerHubRegistryProvider"
  public override fun createConfigurator(): Configurator {
    return Configurator.Default(editable = false,
                                addressUrl = "registry.hub.docker.com")
  }

  override fun doGetRegistryRoot(registry: DockerRegistryConfiguration): DockerRegistryRoot =
    DockerRegistryRoot(registry, DockerHubRegistryRootFunction(registry))
}
