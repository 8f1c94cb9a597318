/*
 * Tests that removing a remote run's container together with its volumes deletes only the volumes
 * that no remaining container mounts. DockerEngineStandIn plays the engine. Two containers are
 * deployed from "alpine", each mounting named volumes through a ForContainer callback that edits
 * the host config. The test then removes the first container through
 * RemoteDockerApplicationRuntime.
 */
package com.intellij.docker.agent.delete.helper

import com.github.dockerjava.api.model.Mount
import com.github.dockerjava.api.model.MountType
import com.intellij.docker.agent.DockerAgentDeploymentConfig
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.agent.DockerEngineStandIn
import com.intellij.docker.agent.util.notNullizeHostConfig
import com.intellij.docker.remote.run.runtime.RemoteDockerApplicationRuntime
import com.intellij.docker.remote.run.runtime.RemoteDockerRuntime
import com.intellij.idea.Main
import java.nio.file.Path
import kotlinx.coroutines.future.await
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DockerVolumeDependenciesGraphTest {

  @Test
  fun `a remote run's container goes with its volumes that no other container mounts`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    val agent = DockerEngineStandIn(this)
    agent.createVolume("cache", emptyMap())
    agent.createVolume("shared", emptyMap())
    // Each name becomes a volume mount with that name as source and "/name" as target, e.g.
    // "cache" mounted at "/cache".
    fun deploy(vararg volumes: String): DockerAgentDeploymentConfig = DockerDeploymentConfig.FromTag("alpine", DockerDeploymentConfig.ForContainer { cmd ->
      cmd.notNullizeHostConfig().withMounts(volumes.map { Mount().withType(MountType.VOLUME).withSource(it).withTarget("/$it") })
    })
    // The run mounts both volumes, and the other container mounts only "shared".
    val run = agent.createDeployment(deploy("cache", "shared"), { it }).deploy().createdAgentContainer!!
    val other = agent.createDeployment(deploy("shared"), { it }).deploy().createdAgentContainer!!
    // The run's container is stopped before it is removed.
    run.stopContainer().await()

    RemoteDockerApplicationRuntime.create(RemoteDockerRuntime(project, agent), run).removeContainerWithVolumes()
    // Only the other container remains, and "cache" is deleted while "shared" is kept because the
    // other container still mounts it.
    assertEquals(listOf(other.containerId), agent.obtainContainers().getOrThrow().map { it.containerId })
    assertEquals(listOf("shared"), agent.obtainVolumes().getOrThrow().map { it.volume.name })
  }
}
