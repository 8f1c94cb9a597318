/*
 * Lets implementers parse compose configuration and version from a Reader only. The path-based
 * overloads come for free. Each path overload opens the file as buffered UTF-8 text, passes the
 * reader to its Reader counterpart, and closes the file when that call returns or throws.
 */
package com.intellij.docker.agent.compose.parser

import com.intellij.docker.agent.compose.beans.DockerComposeConfiguration
import com.intellij.docker.agent.compose.beans.DockerComposeVersion
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.nio.charset.StandardCharsets

interface DockerComposeConfigurationStreamParser : DockerComposeConfigurationSimpleParser {
  @Throws(IOException::class)
  fun parseBean(reader: Reader): DockerComposeConfiguration

  @Throws(IOException::class)
  fun parseVersion(reader: Reader): DockerComposeVersion

  @Throws(IOException::class)
  override fun parseBean(path: String): DockerComposeConfiguration {
    return createReader(path) { reader: Reader -> parseBean(reader) }
  }

  @Throws(IOException::class)
  override fun parseVersion(path: String): DockerComposeVersion {
    return createReader(path) { reader: Reader -> parseVersion(reader) }
  }

  @Throws(IOException::class)
  private fun <T> createReader(path: String, function: (Reader) -> T): T {
    // `use` closes the whole reader chain, and with it the file stream, even if the function
    // throws. A missing file fails here with an IOException before the function runs.
    return BufferedReader(InputStreamReader(FileInputStream(path), StandardCharsets.UTF_8)).use { reader -> function(reader) }
  }
}
