/*
 * Provides a registry kind whose configurator is built from the localized token text and whose
 * tree root wraps the configuration in this registry's own root function.
 */
package com.intellij.docker.view.registry

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.docker.view.registry.node.DockerRegistryRoot
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerGitlabRegistryProvider : DockerRegistryProvider() {
  override val registryName: String = "GitLab"
  override val id: String = "DockerGitlabRegistryProvider"
  public override fun createConfigurator(): Configurator {
    return DockerGitlabConfigurator(DockerBundle.message("DockerRegistryConfigurable.token.text"))
  }

  /**
   * Each call builds a new root and root function for the given configuration.
   */
  override fun doGetRegistryRoot(registry: DockerRegistryConfiguration): DockerRegistryRoot =
    DockerRegistryRoot(registry, DockerGitlabRegistryRootFunction(registry))
}
