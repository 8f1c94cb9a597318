// Stand-in for the graph library's executor of a graph's actions, and group nodes.
package com.intellij.openapi.graph.builder

import kotlinx.coroutines.CoroutineDispatcher
import com.intellij.openapi.application.EDT
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.CompletableFuture

/** Runs a graph's actions on its dispatcher (the UI thread). */
class GraphActionExecutor {
  val graphDispatcher: CoroutineDispatcher = Dispatchers.EDT

  fun runGraphActionAsync(action: () -> Unit): CompletableFuture<Void> =
    CompletableFuture.runAsync({ action() }, { javax.swing.SwingUtilities.invokeLater(it) })

  fun assertReadAccess() {}
}

/** A group of nodes, by its key. */
open class NodeGroupDescriptor(val groupKey: Any)
