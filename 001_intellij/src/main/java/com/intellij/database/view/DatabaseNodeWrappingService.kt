package com.intellij.database.view

import com.intellij.database.model.DasDataSource
import com.intellij.database.model.basic.BasicNode
import com.intellij.openapi.components.Service
import java.util.concurrent.ConcurrentHashMap

/** The explorer's nodes of the objects the code hands it: one node a data source, the nodes themselves as they are. */
@Service(Service.Level.PROJECT)
class DatabaseNodeWrappingService {
  private val dataSourceNodes = ConcurrentHashMap<DasDataSource, DataSourceNode>()

  /**
   * computeIfAbsent gives each data source a single node. Node does not override equals, so the
   * distinct() and indexOf calls of the explorer compare these nodes by identity.
   */
  fun dataSourceNode(dataSource: DasDataSource): DataSourceNode = dataSourceNodes.computeIfAbsent(dataSource, ::Node)

  /** The node of [obj], or null when the explorer shows no such thing. */
  fun unwrap(obj: Any?): BasicNode? = when (obj) {
    is BasicNode -> obj
    is DasDataSource -> dataSourceNode(obj)
    else -> null
  }

  /**
   * No equals override here, which is why nodes must come from the map above and not be created
   * anew.
   */
  private class Node(override val rawDataSource: DasDataSource) : DataSourceNode {
    override fun toString(): String = rawDataSource.name
  }
}
