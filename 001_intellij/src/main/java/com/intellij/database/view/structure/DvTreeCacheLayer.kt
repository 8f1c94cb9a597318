/*
 * Memoizes, per node, the parent, child list, leaf flag and display name that a base tree layer
 * reports, so repeated tree queries skip the base layer. Each lookup first compares the view
 * options modification counter and clears everything when it has moved. It then either bypasses
 * the cache (the cache is disabled, or the node is a data source and those are skipped) or reads
 * from it. Child counts for a few node kinds go to a second count cache. Data source events drop
 * only the entries tied to the affected source or model, unless the registry asks for a full
 * clear.
 */
package com.intellij.database.view.structure

import com.github.benmanes.caffeine.cache.Caffeine
import com.intellij.database.Dbms
import com.intellij.database.model.RawDataSource
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicNamespace
import com.intellij.database.model.basic.BasicNode
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.families.HostFamily
import com.intellij.database.view.DataSourceNode
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.containers.JBIterable
import com.intellij.util.containers.asJBIterable
import java.util.concurrent.TimeUnit
import java.util.function.Function

class DvTreeCacheLayer : DvTreeStoreyLayer() {

  /**
   * Snapshot of one node, taken from the base layer in a single pass; children is an eager copy
   * and is empty when the node is always a leaf.
   */
  private class NodeStuff(val parent: BasicNode?,
                          val children: List<BasicNode>,
                          val alwaysLeaf: Boolean,
                          val presentableName: String)

  override val level: Byte get() = 7

  /**
   * Holds at most 256 snapshots, each dropped 60 seconds after its last read; weak keys make
   * lookups compare nodes by identity.
   */
  private val cache = Caffeine.newBuilder()
    .initialCapacity(256)
    .expireAfterAccess(60, TimeUnit.SECONDS)
    .maximumSize(256)
    .weakKeys()
    .build<BasicNode, NodeStuff>()

  /**
   * Child counts with no size or time limit; entries leave only when the node is collected or on
   * explicit invalidation.
   */
  private val specialCountCache = Caffeine.newBuilder()
    .initialCapacity(1024)
    .weakKeys()
    .build<BasicNode, Int>()

  /**
   * Registry flags are read once when the layer is built, so later toggles do not affect this
   * instance.
   */
  private val cacheEnabled = Registry.`is`("database.view.layers.cache.enable")
  private val alwaysInvalidateAll = Registry.`is`("database.view.layers.cache.alwaysInvalidateAll")
  private val skipDataSources = Registry.`is`("database.view.layers.cache.skipDataSources")

  @Volatile
  private var knownModificationCount: Long = 0

  override fun setup(base: DvTreeAbstractLayer) {
    super.setup(base)
    // Recording the counter before clearing stops the first lookup after setup from clearing the
    // fresh caches again.
    knownModificationCount = vo.modificationCount
    clearCache()
  }

  private fun getStuff(node: BasicNode): NodeStuff {
    checkOptionsModification()
    // On a miss, obtainStuff fills all four fields at once, so even a parent query pays for the
    // full child list.
    return cache.get(node, Function(::obtainStuff))
  }

  private fun peekStuff(node: BasicNode): NodeStuff? {
    checkOptionsModification()
    return cache.getIfPresent(node)
  }

  private fun obtainStuff(node: BasicNode): NodeStuff {
    val parent = base.parentOf(node)
    val alwaysLeaf = base.isAlwaysLeaf(node)
    val children = if (alwaysLeaf) emptyList() else base.childrenOf(node).toList()
    val presentableName = base.presentableNameOf(node)
    return NodeStuff(parent, children, alwaysLeaf, presentableName)
  }

  override fun parentOf(node: BasicNode): BasicNode? {
    return if (skip(node)) base.parentOf(node) else getStuff(node).parent
  }

  override fun childrenOf(node: BasicNode): JBIterable<out BasicNode> {
    return if (skip(node)) base.childrenOf(node) else getStuff(node).children.asJBIterable()
  }

  override fun countRealChildrenOf(node: BasicNode): Int {
    if (skip(node)) return base.countRealChildrenOf(node)

    // A cached snapshot already holds the children, so its list size answers without another base
    // call.
    val alreadyCachedStuff = peekStuff(node)
    if (alreadyCachedStuff != null) {
      return alreadyCachedStuff.children.size
    }

    // Only these node kinds get their count stored; any other kind asks the base layer every time.
    if (toCacheCountSpecially(node)) {
      return specialCountCache.get(node, Function(base::countRealChildrenOf))
    }

    return base.countRealChildrenOf(node)
  }

  override fun isAlwaysLeaf(node: BasicNode): Boolean {
    return if (skip(node)) base.isAlwaysLeaf(node) else getStuff(node).alwaysLeaf
  }

  override fun presentableNameOf(node: BasicNode): String {
    if (skip(node)) return base.presentableNameOf(node)

    // Only peeks, so a name request never fills the cache and falls through to the base layer
    // until another accessor has cached the node.
    val cachedStuff = peekStuff(node)
    if (cachedStuff != null) {
      return cachedStuff.presentableName
    }

    return base.presentableNameOf(node)
  }

  private fun skip(node: BasicNode): Boolean {
    // Reads as !cacheEnabled || (skipDataSources && node is DataSourceNode).
    return !cacheEnabled || skipDataSources && node is DataSourceNode
  }

  private fun toCacheCountSpecially(node: BasicNode): Boolean {
    return node is DataSourceNode
           || node is BasicNamespace
           || node is HostFamily<*> && node.host is BasicSchema
           || node is DvHostNode && node.host is BasicSchema
  }

  // Drops all cached entries once the view options have been modified
  private fun checkOptionsModification() {
    val mc = vo.modificationCount
    if (mc != knownModificationCount) {
      clearCache()
      knownModificationCount = mc
    }
  }

  override fun onDataSourceAdded(dataSource: RawDataSource) {
    if (alwaysInvalidateAll) {
      clearCache()
      return
    }
    // Drops snapshots of non data source nodes that have no model; the count cache is left
    // untouched here.
    cache.invalidateThat { it !is DataSourceNode && it.model == null }
  }

  override fun onDataSourcePathChanged(dataSource: RawDataSource) {
    if (alwaysInvalidateAll) {
      clearCache()
      return
    }
    cache.invalidateThat { it !is DataSourceNode && it.model == null }
  }

  override fun onDataSourceModelReplaced(dataSource: RawDataSource, oldModel: BasicModel?, newModel: BasicModel?) {
    if (alwaysInvalidateAll) {
      clearCache()
      return
    }
    // Example: with oldModel null, inModel also matches every node whose model is null, so those
    // snapshots drop too.
    cache.invalidateThat { obj: BasicNode -> if (obj is DataSourceNode) obj.rawDataSource == dataSource else inModel(obj, oldModel, newModel) }
    specialCountCache.invalidateThat { obj: BasicNode -> if (obj is DataSourceNode) obj.rawDataSource == dataSource else inModel(obj, oldModel, newModel) }
  }

  private fun inModel(thisInModel: BasicNode, model1: BasicModel?, model2: BasicModel?): Boolean {
    return thisInModel.model.let { model -> model == model1 || model == model2 }
  }

  override fun onDataSourceChanged(dataSource: RawDataSource) {
    if (alwaysInvalidateAll) {
      clearCache()
      return
    }
    // If the model is missing or not a BasicModel, invalidation narrows to the data source's own
    // node.
    val model = dataSource.model as? BasicModel
    if (model != null) {
      cache.invalidateThat { if (it is DataSourceNode) it.rawDataSource == dataSource else it.model == model }
      specialCountCache.invalidateThat { if (it is DataSourceNode) it.rawDataSource == dataSource else it.model == model }
    }
    else {
      cache.invalidateThat { it is DataSourceNode && it.rawDataSource == dataSource }
      specialCountCache.invalidateThat { it is DataSourceNode && it.rawDataSource == dataSource }
    }
  }

  override fun onDataSourceRemoved(dataSource: RawDataSource, dbms: Dbms) {
    // Removal clears both caches whatever the alwaysInvalidateAll flag says.
    clearCache()
  }

  override fun onViewOptionsChanged() {
    clearCache()
  }

  private fun clearCache() {
    cache.invalidateAll()
    specialCountCache.invalidateAll()
  }

  override fun clearAll() {
    clearCache()
  }
}
