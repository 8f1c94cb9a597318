/*
 * Tests the Docker tools settings page, DockerSettings persistence, and the executable checks
 * getExecVersion and needsExecCheck. The page is found through the PluginRegistry entry with id
 * "Docker.Tools" and is driven through its first browse field. For persistence, idea.config.path
 * points at the temp dir. Saved registries reload in a new instance, while a settings file with a
 * bad value leaves every setting at its default.
 */
package com.intellij.docker.settings

import com.intellij.docker.DockerSettings
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.idea.ComponentStore
import com.intellij.idea.Main
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import java.awt.Container
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DockerToolsConfigurableTest {
  /**
   * Writes an executable sh script named name and returns its path.
   */
  private fun script(dir: Path, name: String, body: String): String =
    dir.resolve(name).also { Files.writeString(it, "#!/bin/sh\n$body\n"); it.toFile().setExecutable(true) }.toString()

  /**
   * Searches depth-first in component order and returns the first browse field found, or null when
   * there is none.
   */
  private fun Container.browseField(): TextFieldWithBrowseButton? =
    components.firstNotNullOfOrNull { it as? TextFieldWithBrowseButton ?: (it as? Container)?.browseField() }

  @Test
  fun `the Docker tools page shows the docker executable and sets the one typed in`(@TempDir dir: Path) {
    Main.startApplication()
    // single fails unless exactly one entry has this id.
    val entry = PluginRegistry.entries("com.intellij.applicationConfigurable").single { it.attributes["id"] == "Docker.Tools" }
    val page = PluginRegistry.instantiate(entry.attributes.getValue("instance")) as Configurable
    val settings = DockerSettings.getInstance()
    val previous = settings.dockerPath
    try {
      val field = (page.createComponent() as Container).browseField()!!
      // The field starts with the current docker path.
      assertEquals(previous, field.text)
      field.text = script(dir, "docker", "echo 'Docker version 27.1.1'")
      // apply writes the typed path into the settings.
      page.apply()
      assertEquals(field.text, settings.dockerPath)
    }
    finally {
      // The page's UI is released and the docker path restored even when an assertion failed.
      page.disposeUIResources()
      settings.dockerPath = previous
    }
  }

  @Test
  fun `the registries are kept for the next start, and a settings file with a bad value leaves the defaults`(@TempDir dir: Path) {
    // setProperty returns the previous value, which finally puts back.
    val config = System.setProperty("idea.config.path", dir.toString())
    try {
      // A fresh instance is loaded, a registry appended, and saveAll writes it into the temp
      // config dir.
      DockerSettings().also(ComponentStore::load).registries += DockerRegistryConfiguration("DockerHubRegistryProvider", "Hub", "registry.hub.docker.com", "alice")
      ComponentStore.saveAll()
      // A new instance loads the saved registry.
      assertEquals(listOf("alice"), DockerSettings().also(ComponentStore::load).registries.map { it.username })
      Files.writeString(dir.resolve("DockerSettings.json"), """{"dockerPath": "/opt/docker", "minikubePath": {"x": 1}}""")
      // The file's dockerPath is valid, but the object given for minikubePath rejects the whole
      // file, so dockerPath keeps its default "docker".
      assertEquals("docker", DockerSettings().also(ComponentStore::load).dockerPath)
    }
    finally {
      System.setProperty("idea.config.path", config)
    }
  }

  @Test
  fun `an executable's check gives its version, its error output, or why it could not run`(@TempDir dir: Path) = runBlocking {
    val docker = script(dir, "docker", "echo \"Docker $*\"")
    // The script echoes its arguments, so the results show the commands run. The plain check runs
    // "--version", the compose check through docker runs "compose version", and a docker-compose
    // executable gets "--version".
    assertEquals(Result.Success("Docker --version"), getExecVersion(docker, isCompose = false))
    assertEquals(Result.Success("Docker compose version"), getExecVersion(docker, isCompose = true))
    assertEquals(Result.Success("Docker --version"), getExecVersion(script(dir, "docker-compose", "echo \"Docker $*\""), isCompose = true))
    // A non-zero exit gives a Failure holding the error output.
    val failed = getExecVersion(script(dir, "podman", "echo 'unknown flag' >&2\nexit 125"), isCompose = false)
    assertEquals("unknown flag", (failed as Result.Failure).errorMessage.trim())
    // A path that does not exist also gives a Failure.
    val missing = getExecVersion(dir.resolve("none/docker").toString(), isCompose = false)
    assertTrue(missing is Result.Failure, missing.toString())
    // a cleared path fails its check as a missing one does, and the page goes on checking
    assertTrue(getExecVersion("", isCompose = false) is Result.Failure)
    // a path typed after a failing one is checked again; one with a warning of another check is not
    assertTrue(needsExecCheck(null))
    // An error result is checked again.
    assertTrue(needsExecCheck(ValidationInfo("unknown flag")))
    // A warning from another check is not.
    assertFalse(needsExecCheck(ValidationInfo("deprecated").apply { warning = true }))
  }
}
