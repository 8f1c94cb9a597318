package com.intellij.docker.registry

/**
 * A Docker registry the user set up: the provider that lists its images (its id), a name, the address and the
 * credentials.
 */
class DockerRegistryConfiguration(
  var registryProviderId: String = "",
  var name: String = "",
  var address: String = "",
  var username: String? = null,
) {
  /** The password or token, which the platform keeps in its password safe, not with the settings. */
  @get:com.intellij.util.xmlb.annotations.Transient
  var passwordSafe: String? = null
}
