/*
 * Forwards a service name to the services field, which toggles that service.
 */
package com.intellij.docker.deployment.ui.compose

internal class ServiceToggleHandler(private val servicesField: DockerComposeServicesField) : (String) -> Unit {
  override operator fun invoke(service: String) = servicesField.toggleService(service)
}
