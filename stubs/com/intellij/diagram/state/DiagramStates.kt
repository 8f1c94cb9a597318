// Stand-in for the diagram framework's saved states: identities of nodes and group nodes, snapshots of a diagram.
package com.intellij.diagram.state

import com.intellij.diagram.DiagramBuilder
import com.intellij.diagram.DiagramNode
import com.intellij.openapi.graph.builder.NodeGroupDescriptor
import java.util.concurrent.CompletableFuture

/** What a node stands for across rebuilds of its diagram: its provider and its element's qualified name. */
data class DiagramNodeIdentity(val providerId: String, val qualifiedName: Any?) {
  companion object {
    @JvmStatic
    fun of(node: DiagramNode<*>): DiagramNodeIdentity = DiagramNodeIdentity(node.provider.getID(), node.qualifiedName ?: node.identifyingElement)
  }
}

/** What a group node stands for across rebuilds: its group's key. */
data class DiagramGroupNodeIdentity<T>(val groupKey: T) {
  companion object {
    fun of(groupNode: NodeGroupDescriptor): DiagramGroupNodeIdentity<Any> = DiagramGroupNodeIdentity(groupNode.groupKey)
  }
}

/** Something kept of a diagram that can be put back. */
interface DiagramSnapshot {
  fun restoreAsync(builder: DiagramBuilder): CompletableFuture<Void>
}

interface DiagramSnapshotFactory<S : DiagramSnapshot> {
  fun makeSnapshot(builder: DiagramBuilder): S
}
