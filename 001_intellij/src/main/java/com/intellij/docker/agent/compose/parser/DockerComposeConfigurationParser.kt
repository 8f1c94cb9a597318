package com.intellij.docker.agent.compose.parser

import com.intellij.docker.agent.compose.beans.DockerComposeConfiguration
import java.io.IOException

/**
 * Reads the configuration that a set of compose files and an env file give together.
 */
interface DockerComposeConfigurationParser {
  /**
   * envFilePath may be null; the result covers all the given configuration files.
   */
  @Throws(IOException::class)
  suspend fun parse(configurationFilePaths: List<String>, envFilePath: String?): DockerComposeConfiguration
}
