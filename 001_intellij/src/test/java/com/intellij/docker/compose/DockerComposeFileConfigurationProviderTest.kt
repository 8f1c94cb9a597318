package com.intellij.docker.compose

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerSettings
import com.intellij.docker.compose.configuration.beans.parse.DockerComposeFileConfigurationProvider
import com.intellij.idea.Main
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.FileTime
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DockerComposeFileConfigurationProviderTest {
  /** Runs [block] with a docker CLI of the test's own, made from the shell script [body]. */
  private fun <T> withDocker(dir: Path, body: String, block: () -> T): T {
    val docker = dir.resolve("docker")
    Files.writeString(docker, "#!/bin/sh\n$body\n")
    docker.toFile().setExecutable(true)
    // The application must be started before DockerSettings.getInstance is used.
    Main.startApplication()
    val settings = DockerSettings.getInstance()
    val previous = settings.dockerPath
    settings.dockerPath = docker.toString()
    try {
      return block()
    }
    finally {
      // Restoring in finally keeps a failing block from leaving the script as the docker path for
      // later tests.
      settings.dockerPath = previous
    }
  }

  @Test
  fun `the services are those of docker compose config, read again once a compose file changed`(@TempDir dir: Path) {
    val compose = dir.resolve("compose.yaml")
    Files.writeString(compose, "services:\n  web:\n    image: nginx\n  db:\n    image: postgres\n")
    val calls = dir.resolve("calls")
    // `docker compose -f <file> config`: the resolved configuration is the file's
    withDocker(dir, "echo \"$*\" >> '$calls'\ncat \"$3\"") {
      val provider = DockerComposeFileConfigurationProvider.getInstance()
      val config = DockerCloudConfiguration()
      runBlocking {
        assertEquals(listOf("web", "db"), provider.retrieveServiceNames(config, listOf(compose.toString())).toList())
        // The second lookup of the unchanged file is answered from the cache, so only one call is
        // logged.
        assertEquals(listOf("web", "db"), provider.retrieveServiceNames(config, listOf(compose.toString())).toList())
        assertEquals(listOf("compose -f $compose config"), Files.readAllLines(calls))

        Files.writeString(compose, "services:\n  web:\n    image: nginx\n  cache:\n    image: redis\n")
        // Moving the modification time 5 s ahead makes the rewrite visible even when it lands
        // within the file system's timestamp granularity.
        Files.setLastModifiedTime(compose, FileTime.fromMillis(Files.getLastModifiedTime(compose).toMillis() + 5000))
        assertEquals(setOf("web", "cache"), provider.retrieveServiceNames(config, listOf(compose.toString())))
        // The changed time led to exactly one more invocation.
        assertEquals(2, Files.readAllLines(calls).size)
      }
    }
  }

  @Test
  fun `when docker compose config fails, each file's services are read by themselves`(@TempDir dir: Path) {
    val first = dir.resolve("compose.yaml").also { Files.writeString(it, "services:\n  web:\n    image: nginx\n") }
    val second = dir.resolve("compose.override.yaml").also { Files.writeString(it, "services:\n  web:\n    ports: ['80:80']\n  db:\n    image: postgres\n") }
    // The script writes the error to stderr and exits with 14.
    withDocker(dir, "echo 'no configuration file provided' >&2\nexit 14") {
      val provider = DockerComposeFileConfigurationProvider.getInstance()
      val config = DockerCloudConfiguration()
      val error = assertThrows(IOException::class.java) { provider.getConfigFor(config, listOf(first.toString())) }
      // The exception message carries the command's error output.
      assertEquals(true, "no configuration file provided" in error.message!!, error.message)
      // "web" from both files appears once, and "db" comes from the override file.
      assertEquals(setOf("web", "db"), provider.getServices(config, listOf(first.toString(), second.toString())))
    }
  }
}
