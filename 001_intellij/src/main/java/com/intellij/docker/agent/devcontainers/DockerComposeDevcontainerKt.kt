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

/**
 * A compose file beside the model's that gives the devcontainer service what the model asks for: labels, user,
 * environment, mounts, ports, flags and the command that keeps it running.
 */
internal fun createTempOverrideFile(devcontainerDir: java.nio.file.Path, config: DevcontainerBuildConfig,
                                    pathMapper: com.intellij.docker.agent.DockerAgentPathMapper): java.nio.file.Path {
  val model = config.devcontainerJsonModel
  val service = LinkedHashMap<String, Any?>()
  service["labels"] = config.labels
  model.containerUser?.let { service["user"] = it }
  model.containerEnv?.let { service["environment"] = it }
  if (config.overrideCommand != null || model.overrideCommand == true) {
    service["entrypoint"] = listOf("/bin/sh")
    service["command"] = config.overrideCommand ?: DevcontainerFromModelBuilder.DEFAULT_OVERRIDE_COMMAND.toList()
  }
  model.mounts?.let { mounts ->
    service["volumes"] = mounts.map { mount ->
      mapOf("type" to mount.type, "source" to mount.source?.let { if (mount.type == "bind") pathMapper.expandPath(it) else it },
            "target" to mount.target, "read_only" to mount.readOnly)
    }
  }
  model.appPort?.let { service["ports"] = it }
  if (model.init == true) service["init"] = true
  if (model.privileged == true) service["privileged"] = true
  model.capAdd?.let { service["cap_add"] = it }
  model.securityOpt?.let { service["security_opt"] = it }
  // Compose reads JSON as YAML.
  val file = java.nio.file.Files.createTempFile(devcontainerDir, ".devcontainer-compose-override", ".yml")
  java.nio.file.Files.writeString(file, com.intellij.docker.agent.util.jsonMapper.writeValueAsString(
    mapOf("services" to mapOf(model.dockerComposeService to service))))
  return file
}
