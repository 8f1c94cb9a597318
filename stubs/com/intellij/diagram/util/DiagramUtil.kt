// Stand-in for the diagram framework's refresh of a diagram's model.
package com.intellij.diagram.util

import com.intellij.diagram.DiagramBuilder
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import java.util.concurrent.CompletableFuture

@Service
class DiagramUpdateService {
  /** A refresh of the diagram's model (its nodes and edges made anew), kept in the graph's place. */
  class Request(private val builder: DiagramBuilder) {
    fun runAsync(): CompletableFuture<Void> = builder.actionExecutor.runGraphActionAsync { builder.getDataModel().refreshDataModel() }
  }

  fun requestDataModelRefreshPreservingLayout(builder: DiagramBuilder): Request = Request(builder)

  companion object {
    @JvmStatic
    fun getInstance(): DiagramUpdateService = ApplicationManager.getApplication().getService(DiagramUpdateService::class.java)
  }
}
