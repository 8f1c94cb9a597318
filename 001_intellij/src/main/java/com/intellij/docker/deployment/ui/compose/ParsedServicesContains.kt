/*
 * Tells whether a service name is among those currently parsed from the services field.
 */
package com.intellij.docker.deployment.ui.compose

internal class ParsedServicesContains(private val servicesField: DockerComposeServicesField) : (String) -> Boolean {
  override operator fun invoke(service: String) = service in servicesField.parsedServices()
}
