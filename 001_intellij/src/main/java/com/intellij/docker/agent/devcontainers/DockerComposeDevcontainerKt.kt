package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.util.nullize

/**
 * Compose services to run together with the main service, or an empty set if no additional services are configured.
 */
fun DevcontainerJsonModel.computeComposeServicesForRun() : Set<String> {
  check(dockerComposeService != null)
  return computeComposeServicesForRun(
    mainService = dockerComposeService!!,
    additionalServices = dockerComposeRunServices
  )
}

internal fun computeComposeServicesForRun(mainService: String, additionalServices: List<String>?) : Set<String> {
  // The main service is added to the extras without duplicates, so [db, app] with main app gives
  // {db, app}. With no extras the result is an empty set.
  return additionalServices.nullize()?.plus(mainService)?.toSet() ?: emptySet()
}

internal suspend fun DockerComposeDevcontainer.composeRunServices() : List<String>? {
  // The dynamic model takes precedence over the comma-separated container label.
  return currentDynamicModel()?.dockerComposeRunServices
         ?: agentContainer.containerLabels.get("com.intellij.devcontainer.compose.services")
           .nullize()
           ?.split(",")
}
