package com.intellij.database.view.structure

import com.github.benmanes.caffeine.cache.Cache
import com.intellij.database.Dbms
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.model.RawDataSource
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicNode
import com.intellij.database.view.DataSourceNode
import com.intellij.database.view.DatabaseNodeWrappingService
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.containers.JBIterable

/**
 * One layer of the explorer's tree: what a node's parent, children and name are. The events tell the layer what
 * changed, so it can drop what it keeps.
 */
abstract class DvTreeAbstractLayer {
  /**
   * These are the view options the tree is built with; a storey takes its base's.
   */
  abstract val vo: DvViewOptions

  abstract fun parentOf(node: BasicNode): BasicNode?
  abstract fun childrenOf(node: BasicNode): JBIterable<out BasicNode>
  /**
   * This must match the size of childrenOf, since the tree model takes it as the count and then
   * indexes childrenOf.
   */
  abstract fun countRealChildrenOf(node: BasicNode): Int
  abstract fun isAlwaysLeaf(node: BasicNode): Boolean
  abstract fun presentableNameOf(node: BasicNode): String

  open fun onDataSourceAdded(dataSource: RawDataSource) {}
  open fun onDataSourcePathChanged(dataSource: RawDataSource) {}
  open fun onDataSourceModelReplaced(dataSource: RawDataSource, oldModel: BasicModel?, newModel: BasicModel?) {}
  open fun onDataSourceChanged(dataSource: RawDataSource) {}
  open fun onDataSourceRemoved(dataSource: RawDataSource, dbms: Dbms) {}
  open fun onViewOptionsChanged() {}
  /**
   * Called on every layer when the panel is disposed.
   */
  open fun clearAll() {}
}

/** A layer over another one, its base; layers are stacked by their level, the lowest on the base layer. */
abstract class DvTreeStoreyLayer : DvTreeAbstractLayer() {
  /**
   * Reading base before setup throws; the panel calls setup while it builds the stack.
   */
  lateinit var base: DvTreeAbstractLayer
    private set

  /**
   * A lower level sits nearer the base; equal levels keep their list order, because sortedBy is
   * stable.
   */
  abstract val level: Byte

  override val vo: DvViewOptions get() = base.vo

  open fun setup(base: DvTreeAbstractLayer) {
    this.base = base
  }
}

/** A node that stands for an element in another place of the tree. */
interface DvHostNode : BasicNode {
  val host: BasicElement
}

/** Drops the entries whose keys match. */
fun <K : Any, V : Any> Cache<K, V>.invalidateThat(predicate: (K) -> Boolean) {
  // The matching keys are collected into a list first, so the map is not changed while it is being
  // read.
  invalidateAll(asMap().keys.filter(predicate))
}

/** The tree's root, above the data sources. */
object DvRootNode : BasicNode {
  /**
   * This is the hidden root's text.
   */
  override fun toString(): String = "Database"
}

/** The base layer: the data sources of the project and the global ones, under them their model's objects. */
class DvTreeBaseLayer(private val project: Project, override val vo: DvViewOptions) : DvTreeAbstractLayer() {
  private val wrapping = project.service<DatabaseNodeWrappingService>()

  /**
   * Project data sources come first and then global ones, which is the order of the top rows.
   */
  fun dataSources(): List<RawDataSource> =
    DataSourceStorage.getProjectStorage(project).getDataSources() + DataSourceStorage.getStorage().getDataSources()

  /**
   * An element directly under its model root gets its data source node as parent, found by
   * comparing each data source's model root with the element's parent.
   */
  override fun parentOf(node: BasicNode): BasicNode? = when (node) {
    is DataSourceNode -> DvRootNode
    is BasicElement -> node.parent?.takeIf { it.parent != null }
                       ?: dataSources().firstOrNull { it.model?.root == node.parent }?.let(wrapping::dataSourceNode)
    else -> null
  }

  override fun childrenOf(node: BasicNode): JBIterable<out BasicNode> = when (node) {
    DvRootNode -> JBIterable.from(dataSources().map(wrapping::dataSourceNode))
    is DataSourceNode -> (node.rawDataSource as? RawDataSource)?.model?.root?.children ?: JBIterable.empty()
    is BasicElement -> node.children
    else -> JBIterable.empty()
  }

  /**
   * The count walks every child.
   */
  override fun countRealChildrenOf(node: BasicNode): Int = childrenOf(node).size()

  /**
   * Data sources and the root are never always-leaves, so they keep their expand handle even when
   * empty.
   */
  override fun isAlwaysLeaf(node: BasicNode): Boolean = node is BasicElement && node.children.isEmpty()

  override fun presentableNameOf(node: BasicNode): String = when (node) {
    is DataSourceNode -> node.rawDataSource.name
    is BasicElement -> node.name
    else -> node.toString()
  }
}
