package com.intellij.docker.view.registry

import com.intellij.docker.registry.DockerRegistryConfiguration

/**
 * Lists the container registry repositories of the GitLab projects that the token's user is a member of, through
 * the GitLab server's API at the registry's address.
 */
internal class DockerGitlabRegistryRootFunction(private val registry: DockerRegistryConfiguration) : suspend () -> List<String> {
  override suspend fun invoke(): List<String> {
    val api = "${registry.address.let { if ("://" in it) it else "https://$it" }.trimEnd('/')}/api/v4"
    // GitLab's PRIVATE-TOKEN header; with no stored password an empty token is sent.
    val token = mapOf("PRIVATE-TOKEN" to registry.passwordSafe.orEmpty())
    // One request for the projects, then one more per project for its repositories, each asking
    // for up to 100 entries.
    return DockerRegistryProvider.getJson("$api/projects?membership=true&simple=true&per_page=100", token).flatMap { project ->
      DockerRegistryProvider.getJson("$api/projects/${project["id"].asText()}/registry/repositories?per_page=100", token).map { it["location"].asText() }
    }
  }
}

/** The GitLab server's address, the username and an access token labelled [tokenLabel]. */
internal class DockerGitlabConfigurator(private val tokenLabel: String) : DockerRegistryProvider.Configurator.Default(addressUrl = "gitlab.com") {
  /**
   * Only the label changes; the token is stored as the configuration's password.
   */
  override val passwordLabel: String get() = tokenLabel
}
