/*
 * Reads a single compose file with the shared compose mapper. parseBean binds the services as
 * written, and parseVersion looks at the top-level keys to tell which format the file uses.
 * PureDockerComposeConfigurationParser does both from a Reader.
 */
package com.intellij.docker.agent.compose.parser

import com.intellij.docker.agent.compose.beans.DockerComposeConfiguration
import com.intellij.docker.agent.compose.beans.DockerComposeDeserializer
import com.intellij.docker.agent.compose.beans.DockerComposeVersion
import java.io.IOException
import java.io.Reader

/**
 * Reads one compose file by its path; unlike DockerComposeConfigurationParser, it takes no env
 * file and merges nothing.
 */
interface DockerComposeConfigurationSimpleParser {
  @Throws(IOException::class)
  fun parseBean(path: String): DockerComposeConfiguration

  @Throws(IOException::class)
  fun parseVersion(path: String): DockerComposeVersion
}

/**
 * Reads a compose file by itself, without the compose tool: no variables, extends or merging of files.
 */
class PureDockerComposeConfigurationParser : DockerComposeConfigurationStreamParser {
  /**
   * Binds straight to the interface, so the mapper's deserializer chooses the format class.
   */
  override fun parseBean(reader: Reader): DockerComposeConfiguration =
    DockerComposeDeserializer.mapper.readValue(reader, DockerComposeConfiguration::class.java)

  override fun parseVersion(reader: Reader): DockerComposeVersion {
    val parser = DockerComposeDeserializer.mapper.createParser(reader)
    // The whole document is read as a tree first, so the version check sees every top-level key.
    return DockerComposeDeserializer.getDockerComposeConfigurationVersion(parser.readValueAsTree(), parser)
  }
}
