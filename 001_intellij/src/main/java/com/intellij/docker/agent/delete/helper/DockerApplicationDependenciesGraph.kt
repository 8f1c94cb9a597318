package com.intellij.docker.agent.delete.helper

import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentVolume

/**
 * What removing an object takes with it: each node's children depend on it (a volume's containers mount it).
 */
class DockerApplicationDependenciesGraph<T>(private val nodesProvider: () -> List<Node>) {
  /**
   * Asked of the provider on every access, so repeated reads, roots included, may give different
   * node objects.
   */
  val nodes: List<Node> get() = nodesProvider()

  val roots: List<Node> get() = nodes.filter { it.parent == null }

  sealed class Node {
    val children: MutableList<Node> = mutableListOf()
    var parent: Node? = null
      private set

    /**
     * A child added under a second node stays in the first one's children, while parent points to
     * the last.
     */
    fun addAndSetParent(child: Node) {
      children.add(child)
      child.parent = this
    }

    class Volume(val volume: DockerAgentVolume) : Node()
    class Container(val container: DockerAgentContainer) : Node()
  }
}
