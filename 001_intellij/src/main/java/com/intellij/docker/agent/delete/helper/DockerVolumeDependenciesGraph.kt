/*
 * Builds a dependency graph between the given volumes and the containers that mount them, using
 * one container listing fetched from the agent. Each volume and container becomes a single node,
 * found by a type-suffixed id. Each container that mounts a volume is attached to that volume's
 * node as a child. The graph is returned lazily over the collected nodes, in insertion order.
 */
package com.intellij.docker.agent.delete.helper

import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentVolume
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
@ApiStatus.Experimental
@Throws(ApiTaskException::class)
suspend fun computeVolumeDependenciesGraph(volumes: List<DockerAgentVolume>, agent: DockerAgent)
  : DockerApplicationDependenciesGraph<DockerAgentVolume> {
  // Keys carry ":volume"/":container" suffixes so a volume and a container with the same name
  // never collide. LinkedHashMap keeps nodes in the order they were first seen.
  val id2Node = LinkedHashMap<String, DockerApplicationDependenciesGraph.Node>()
  // Fetched once for all volumes, and a failed listing propagates as an exception.
  val containers = agent.obtainContainers().getOrThrow()
  volumes.forEach { volume ->
    val id = volume.volume.name

    val volumeNode = id2Node.getOrPut(id + ":volume") { DockerApplicationDependenciesGraph.Node.Volume(volume) }
    // getOrPut reuses a container node, so a container mounting two requested volumes becomes one
    // node linked under both.
    findContainersWithMount(containers, id!!).forEach { container ->
      volumeNode.addAndSetParent(id2Node.getOrPut(container.containerId + ":container") {
        DockerApplicationDependenciesGraph.Node.Container(container)
      })
    }
  }

  return DockerApplicationDependenciesGraph { id2Node.values.toList() }
}

private fun findContainersWithMount(containers: Array<DockerAgentContainer>, mountId: String) : List<DockerAgentContainer> {
  return containers.filter {
    // Matches by mount name equal to the volume name, and containers with no mounts list never
    // match.
    it.container.mounts?.map { mount -> mount.name }?.contains(mountId) ?: false
  }
}
