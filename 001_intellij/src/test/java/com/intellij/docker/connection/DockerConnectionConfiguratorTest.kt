/*
 * Tests the Minikube connection configurator. With DockerSettings.minikubePath pointing at a
 * script, createAgent runs `minikube docker-env` and turns its export lines into the
 * DockerConnectionInfo of a DockerEngineStandIn. With a path that does not exist, it throws
 * ExternalToolException "Minikube is not available". The previous path is restored in finally.
 */
package com.intellij.docker.connection

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerSettings
import com.intellij.docker.agent.DockerConnectionInfo
import com.intellij.docker.agent.DockerEngineStandIn
import com.intellij.docker.createAgent
import com.intellij.docker.utils.ExternalToolException
import com.intellij.idea.Main
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

class DockerConnectionConfiguratorTest {
  @Test
  fun `a Minikube connection reaches the engine minikube docker-env names, and says when minikube is not there`(@TempDir dir: Path) = runBlocking {
    Main.startApplication()
    val settings = DockerSettings.getInstance()
    val previous = settings.minikubePath
    val minikube = dir.resolve("minikube")
    // The script answers "version" and "docker-env"; any other argument prints nothing.
    Files.writeString(minikube, """
      |#!/bin/sh
      |case "$1" in
      |  version) echo v1.33.1 ;;
      |  docker-env) printf 'export DOCKER_TLS_VERIFY="1"\nexport DOCKER_HOST="tcp://192.168.49.2:2376"\nexport DOCKER_CERT_PATH="/certs"\n' ;;
      |esac
      |""".trimMargin())
    minikube.toFile().setExecutable(true)
    try {
      settings.minikubePath = minikube.toString()
      val connection = DockerCloudConfiguration().apply { customConfiguratorId = MinikubeConnectionConfigurator.ID }
      val agent = connection.createAgent() as DockerEngineStandIn
      // DOCKER_HOST gives the API URL and DOCKER_CERT_PATH the certificates path.
      assertEquals(DockerConnectionInfo("tcp://192.168.49.2:2376", "/certs"), agent.connectionInfo)

      settings.minikubePath = dir.resolve("none/minikube").toString()
      // The inner runBlocking is needed because the assertThrows lambda cannot suspend.
      assertEquals("Minikube is not available", assertThrows<ExternalToolException> { runBlocking { connection.createAgent() } }.message)
    }
    finally {
      settings.minikubePath = previous
    }
  }
}
