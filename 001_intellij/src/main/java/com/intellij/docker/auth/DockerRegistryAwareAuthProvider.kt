/*
 * Supplies Docker registry credentials for a host: the wrapped provider is asked first, and a
 * configured registry matching the host address is used only when that returns null. Supported
 * hosts come solely from the wrapped provider.
 */
package com.intellij.docker.auth

import com.github.dockerjava.api.model.AuthConfig
import com.intellij.docker.agent.auth.DockerAuthProvider
import com.intellij.docker.view.registry.DockerRegistryProvider

/**
 * The [DockerAuthProvider] implementation that will first try the provided [delegate] and then will try [DockerRegistryProvider.getFirstRegistryByAddress]
 */
class DockerRegistryAwareAuthProvider(private val delegate: DockerAuthProvider) : DockerAuthProvider {
  override suspend fun listAllSupportedHosts(): List<String> {
    return delegate.listAllSupportedHosts()
  }

  override suspend fun getAuthConfig(host: String): AuthConfig? {
    val authFromDelegate = delegate.getAuthConfig(host)
    if (authFromDelegate != null) {
      return authFromDelegate
    }
    val provider = DockerRegistryProvider.getFirstRegistryByAddress(host)
    // With no matching registry the result is null; otherwise blank username or password fields
    // are left unset, and the registry address is always the requested host.
    return provider?.let {
      AuthConfig().apply {
        val username = it.username
        val password = it.passwordSafe
        if (username!!.isNotBlank()) withUsername(username)
        if (password!!.isNotBlank()) withPassword(password)
        withRegistryAddress(host)
      }
    }
  }
}
