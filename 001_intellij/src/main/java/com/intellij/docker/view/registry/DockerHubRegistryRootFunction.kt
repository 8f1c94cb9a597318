package com.intellij.docker.view.registry

import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.openapi.util.registry.Registry

/**
 * Lists the repositories of the registry's user on Docker Hub, page by page, through the Hub's API (the
 * `docker.hub.api.url` registry key).
 */
internal class DockerHubRegistryRootFunction(private val registry: DockerRegistryConfiguration) : suspend () -> List<String> {
  override suspend fun invoke(): List<String> {
    val images = mutableListOf<String>()
    // The first page of the user's repositories; each later page comes from the previous page's
    // "next".
    var url: String? = "${Registry.stringValue("docker.hub.api.url").trimEnd('/')}/v2/repositories/${registry.username}/?page_size=100"
    while (url != null) {
      val page = DockerRegistryProvider.getJson(url)
      // A page without "results" adds nothing; each entry becomes "namespace/name".
      page["results"]?.forEach { images += "${it["namespace"].asText()}/${it["name"].asText()}" }
      // A missing, null or non-text "next" ends the loop.
      url = page["next"]?.takeIf { it.isTextual }?.asText()
    }
    return images
  }
}
