/*
 * Tests PureDockerComposeConfigurationParser. parseVersion classifies a compose file as an
 * explicit version, as implicit (services with no version key), or as V1 (service names at the top
 * level). parseBean returns the bean class that matches the file: the V2 configuration for "3.8"
 * and the V1 configuration for the legacy layout. Environment given as a list or as a map ends up
 * in the same variables map.
 */
package com.intellij.docker.agent.compose

import com.fasterxml.jackson.databind.JsonMappingException
import com.intellij.docker.agent.compose.beans.DockerComposeVersion
import com.intellij.docker.agent.compose.beans.v1.DockerComposeConfigurationV1
import com.intellij.docker.agent.compose.beans.v2.DockerComposeConfigurationV2
import com.intellij.docker.agent.compose.parser.PureDockerComposeConfigurationParser
import java.io.StringReader
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class DockerComposeParserTest {
  /**
   * One parser serves both tests; each call gets a fresh StringReader because a reader is consumed
   * by reading.
   */
  private val parser = PureDockerComposeConfigurationParser()

  @Test
  fun `the version is detected and the services read`() {
    val v3 = """
      version: "3.8"
      services:
        web:
          image: nginx
          environment:
            - A=1
            - B
        db:
          build: ./db
          environment:
            PORT: 5432
    """.trimIndent()
    assertEquals(DockerComposeVersion.Explicit("3.8"), parser.parseVersion(StringReader(v3)))
    val config = assertInstanceOf(DockerComposeConfigurationV2::class.java, parser.parseBean(StringReader(v3)))
    // Service order follows the file.
    assertEquals(listOf("web", "db"), config.services.keys.toList())
    assertEquals("nginx", config.services.getValue("web").image)
    // A list entry without '=' maps to null, which is kept distinct from an empty value.
    assertEquals(mapOf("A" to "1", "B" to null), config.services.getValue("web").environment!!.variables)
    // The number 5432 in map form is read as the string "5432".
    assertEquals(mapOf("PORT" to "5432"), config.services.getValue("db").environment!!.variables)

    val spec = "services:\n  app:\n    image: alpine\n"
    assertEquals(DockerComposeVersion.Implicit, parser.parseVersion(StringReader(spec)))
    // The implicit version is parsed as well, and the assertion reads its services.
    assertEquals(setOf("app"), parser.parseBean(StringReader(spec)).services.keys)

    val v1 = "web:\n  image: nginx\nworker:\n  image: busybox\n"
    assertEquals(DockerComposeVersion.V1, parser.parseVersion(StringReader(v1)))
    val old = assertInstanceOf(DockerComposeConfigurationV1::class.java, parser.parseBean(StringReader(v1)))
    assertEquals("busybox", old.services.getValue("worker").image)
  }

  @Test
  fun `unsupported versions and malformed environments are rejected`() {
    // Version "4" is not accepted and fails as a JsonMappingException.
    assertThrows<JsonMappingException> { parser.parseVersion(StringReader("version: \"4\"\nservices: {}\n")) }
    // A scalar environment, neither list nor map, is rejected.
    assertThrows<JsonMappingException> { parser.parseBean(StringReader("services:\n  a:\n    environment: 12\n")) }
  }
}
