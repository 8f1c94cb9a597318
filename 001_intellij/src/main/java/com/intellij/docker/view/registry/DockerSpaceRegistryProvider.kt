/*
 * Provides a registry kind whose configurator is a dedicated configurator class, created fresh on
 * each call, and whose tree root wraps the given configuration in this registry's own root
 * function.
 */
package com.intellij.docker.view.registry

import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.docker.view.registry.node.DockerRegistryRoot
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerSpaceRegistryProvider : DockerRegistryProvider() {
  override val registryName: String = "JetBrains Space"
  override val id: String = "DockerSpaceRegistryProvider"
  public override fun createConfigurator(): Configurator = DockerSpaceConfigurator()

  override fun doGetRegistryRoot(registry: DockerRegistryConfiguration): DockerRegistryRoot =
    DockerRegistryRoot(registry, DockerSpaceRegistryRootFunction(registry))
}
