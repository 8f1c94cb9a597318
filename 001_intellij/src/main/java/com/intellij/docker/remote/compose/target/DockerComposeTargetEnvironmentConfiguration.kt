package com.intellij.docker.remote.compose.target

import com.intellij.execution.configuration.EnvironmentVariablesData

/**
 * A Docker Compose run target: the service of the compose files (under the compose project's name, when one is set) that runs,
 * with the environment of its runs.
 */
class DockerComposeTargetEnvironmentConfiguration(
  var configurationFiles: List<String> = emptyList(),
  var serviceName: String? = null,
  var projectName: String? = null,
  var envsData: EnvironmentVariablesData = EnvironmentVariablesData.DEFAULT,
)
