package com.intellij.docker.agent.delete.helper

import com.github.dockerjava.api.model.Mount
import com.github.dockerjava.api.model.MountType
import com.intellij.docker.agent.DockerAgentDeploymentConfig
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.agent.DockerEngineStandIn
import com.intellij.docker.agent.util.notNullizeHostConfig
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DockerVolumeDependenciesGraphTest {

  @Test
  fun `a volume's node has the containers that mount it`() = runBlocking {
    val agent = DockerEngineStandIn(this)
    val data = agent.createVolume("data", emptyMap())
    val unused = agent.createVolume("unused", emptyMap())
    fun deploy(vararg volumes: String): DockerAgentDeploymentConfig = DockerDeploymentConfig.FromTag("alpine", DockerDeploymentConfig.ForContainer { cmd ->
      cmd.notNullizeHostConfig().withMounts(volumes.map { Mount().withType(MountType.VOLUME).withSource(it).withTarget("/$it") })
    })
    val first = agent.createDeployment(deploy("data"), { it }).deploy().createdAgentContainer!!
    val second = agent.createDeployment(deploy("data", "other"), { it }).deploy().createdAgentContainer!!
    agent.createDeployment(deploy("other"), { it }).deploy()

    val graph = computeVolumeDependenciesGraph(listOf(data, unused), agent)
    val roots = graph.roots.map { it as DockerApplicationDependenciesGraph.Node.Volume }
    assertEquals(listOf("data", "unused"), roots.map { it.volume.volume.name })
    assertEquals(setOf(first.containerId, second.containerId),
                 roots[0].children.map { (it as DockerApplicationDependenciesGraph.Node.Container).container.containerId }.toSet())
    assertEquals(emptyList<Any>(), roots[1].children)
  }
}
