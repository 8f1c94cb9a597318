/*
 * Captures per-group-node parameters of a diagram so they can be restored later.
 * Factory.makeSnapshot walks the builder's group nodes and stores, keyed by each node's identity,
 * a record made by a pluggable GroupNodeParamSnapshotFactory. restoreAsync then looks up each
 * current group node by identity and calls restoreTo on its record.
 */
package com.intellij.diagram.state

import com.intellij.diagram.DiagramBuilder
import com.intellij.diagram.state.DiagramGroupNodeIdentity.Companion.of
import com.intellij.openapi.graph.builder.NodeGroupDescriptor
import com.intellij.openapi.util.Pair
import com.intellij.util.containers.ContainerUtil
import java.util.concurrent.CompletableFuture

class DiagramGroupNodesParamSnapshot<P : DiagramGroupNodesParamSnapshot.GroupNodeParamSnapshot>
(private val myGroupNodesParam: Map<DiagramGroupNodeIdentity<Any>, P>) : DiagramSnapshot {
    fun containsRecordFor(groupNode: NodeGroupDescriptor): Boolean {
        // The key comes from of(groupNode), so a descriptor matches a record whose identity is
        // equal, even if it is a different descriptor object.
        return myGroupNodesParam.containsKey(of(groupNode))
    }

    override fun restoreAsync(builder: DiagramBuilder): CompletableFuture<Void> {
        // The restore runs as a graph action through the action executor. Group nodes that have no
        // record, such as groups added after the snapshot, are skipped.
        return builder.graphBuilder
            .actionExecutor
            .runGraphActionAsync { builder.groupNodeObjects.forEach{ groupNode ->
                myGroupNodesParam[of(groupNode)]?.restoreTo(builder, groupNode)
            } }
    }

    class Factory<P : GroupNodeParamSnapshot>(private val myGroupNodeSnapshotFactory: GroupNodeParamSnapshotFactory<P>)
    : DiagramSnapshotFactory<DiagramGroupNodesParamSnapshot<P>> {
        override fun makeSnapshot(builder: DiagramBuilder): DiagramGroupNodesParamSnapshot<P> {
            // The snapshot must be taken with read access, and this is checked before any group
            // node is read.
            builder.graphBuilder.actionExecutor.assertReadAccess()
            return DiagramGroupNodesParamSnapshot(ContainerUtil.map2Map(builder.groupNodeObjects) {
                node -> Pair.create(of(node), myGroupNodeSnapshotFactory.makeSnapshot(builder, node))
            })
        }

        companion object {
            @JvmStatic
            fun <P : GroupNodeParamSnapshot> create(
                groupNodeParamSnapshotFactory: GroupNodeParamSnapshotFactory<P>
            ): Factory<P> {
                return Factory(groupNodeParamSnapshotFactory)
            }
        }

    }

    interface GroupNodeParamSnapshot {
        fun restoreTo(builder: DiagramBuilder, node: NodeGroupDescriptor)
    }

    interface GroupNodeParamSnapshotFactory<P : GroupNodeParamSnapshot> {
        fun makeSnapshot(builder: DiagramBuilder, node: NodeGroupDescriptor): P
    }
}
