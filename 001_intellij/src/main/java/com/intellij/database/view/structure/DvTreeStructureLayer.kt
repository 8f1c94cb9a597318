package com.intellij.database.view.structure

import com.github.benmanes.caffeine.cache.Caffeine
import com.intellij.database.Dbms
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.RawDataSource
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicNode
import com.intellij.database.model.families.ChildrenFamily
import com.intellij.util.containers.JBIterable
import java.util.concurrent.ConcurrentHashMap

/**
 * The layer of the structure extensions: under a host, a relocated family shows as the top nodes of its hierarchy, and
 * each node of a hierarchy has its children from it.
 */
class DvTreeStructureLayer : DvTreeStoreyLayer() {
  override val level: Byte get() = 3

  /** The family each node handed out from a hierarchy stands in. */
  private val hierarchyFamilies = Caffeine.newBuilder().weakKeys().build<BasicNode, ChildrenFamily<BasicElement>>()

  /** One family a host and kind, so what the extensions keep by family holds between calls. */
  private val hostFamilies = Caffeine.newBuilder().weakKeys().build<BasicElement, MutableMap<ObjectKind, ChildrenFamily<BasicElement>>>()

  /** The descriptors of the families under the node: by its kind, or for a node of its own by its family's kind. */
  private fun descriptorsOf(node: BasicNode): Map<ObjectKind, DvTransformDescriptor> {
    // An element goes by its own kind, and a folder node handed out by a hierarchy goes by the
    // family it was recorded under. Any other node has no descriptors and falls through to the
    // base layer.
    val kind = (node as? BasicElement)?.kind ?: hierarchyFamilies.getIfPresent(node)?.kind ?: return emptyMap()
    // All extensions' descriptors are merged into one map. Where two extensions give the same
    // kind, the later extension's descriptor wins, because map `+` keeps the right-hand value.
    return DvStructureExtension.EP_NAME.extensionList.fold(emptyMap()) { all, ext -> all + ext.getTransformDescriptors(vo)[kind].orEmpty() }
  }

  /**
   * The same family instance comes back for a host and kind, so lookups keyed by family, here and
   * in the extensions, match between calls.
   */
  private fun familyOf(host: BasicElement, kind: ObjectKind): ChildrenFamily<BasicElement> =
    hostFamilies.get(host) { ConcurrentHashMap() }.computeIfAbsent(kind) { ChildrenFamily(host, it) }

  private fun relocationOf(family: ChildrenFamily<BasicElement>) = descriptorsOf(family.host)[family.kind] as? DvFamilyRelocationDescriptor

  /**
   * The nodes are copied into a list first, and each one is recorded under its family. Later calls
   * on that node for children, parent or name then find the hierarchy.
   */
  private fun JBIterable<out BasicNode>.standingIn(family: ChildrenFamily<BasicElement>): List<BasicNode> =
    toList().onEach { hierarchyFamilies.put(it, family) }

  override fun childrenOf(node: BasicNode): JBIterable<out BasicNode> {
    val descriptors = descriptorsOf(node)
    if (descriptors.isEmpty()) return base.childrenOf(node)
    val children = base.childrenOf(node).toMutableList<BasicNode>()
    // Relocation applies only to element hosts. Hierarchy children are added only to nodes
    // recorded under a family of the descriptor's kind, after the base children.
    for ((kind, descriptor) in descriptors) {
      when (descriptor) {
        is DvFamilyRelocationDescriptor -> if (node is BasicElement) {
          val family = familyOf(node, descriptor.kin.familyKind)
          // An empty family, or a disabled relocation, leaves the base children as they are.
          if (!family.isEmpty() && descriptor.enabled(family)) {
            // The top nodes take the place of the family's first member. Example: [a, t1, b, t2]
            // becomes [a, top..., b]. With no member present, the index is -1 and they go in
            // front.
            val at = children.indexOfFirst { it is BasicElement && it.kind == family.kind }
            children.removeAll { it is BasicElement && it.kind == family.kind }
            children.addAll(at.coerceAtLeast(0), descriptor.hierarchy.topNodes(family).standingIn(family))
          }
        }
        is DvFamilyHierarchyDescriptor -> hierarchyFamilies.getIfPresent(node)?.takeIf { it.kind == kind }?.let { family ->
          children += descriptor.children(family, node).standingIn(family)
        }
      }
    }
    return JBIterable.from(children)
  }

  /** A node of a hierarchy's own (a folder) counts by it; the others count what they show. */
  override fun countRealChildrenOf(node: BasicNode): Int {
    val descriptors = descriptorsOf(node)
    if (descriptors.isEmpty()) return base.countRealChildrenOf(node)
    val family = hierarchyFamilies.getIfPresent(node)
    val hierarchy = family?.let { descriptors[it.kind] } as? DvFamilyHierarchyDescriptor
    // Only a hierarchy's own folder node is counted by the hierarchy. Every other node builds its
    // full children list to count it.
    return if (node !is BasicElement && family != null && hierarchy != null) hierarchy.count(family, node) else childrenOf(node).size()
  }

  /**
   * With descriptors, a node is a leaf exactly when its count is zero, so a relocated host with an
   * empty hierarchy shows no expander.
   */
  override fun isAlwaysLeaf(node: BasicNode): Boolean =
    if (descriptorsOf(node).isEmpty()) base.isAlwaysLeaf(node) else countRealChildrenOf(node) == 0

  /** A member that the relocation leaves alone stands under the host; the others, and the hierarchy's own nodes, under their parents. */
  override fun parentOf(node: BasicNode): BasicNode? {
    val family = hierarchyFamilies.getIfPresent(node) ?: return base.parentOf(node)
    val relocation = relocationOf(family)
    if (relocation == null || node is BasicElement && !relocation.filter(node)) return family.host
    // A node that the hierarchy gives no parent stands directly under the host.
    return relocation.hierarchy.parent(family, node) ?: family.host
  }

  override fun presentableNameOf(node: BasicNode): String {
    val hierarchy = hierarchyFamilies.getIfPresent(node)?.let(::relocationOf)?.hierarchy
    // The base name is used for non-elements, for unrelocated nodes, and when the hierarchy gives
    // no name.
    return (node as? BasicElement)?.let { hierarchy?.presentableName?.invoke(it) } ?: base.presentableNameOf(node)
  }

  private fun forget(dataSource: RawDataSource, model: BasicModel?) {
    if (model == null) return
    DvStructureExtension.EP_NAME.extensionList.forEach { it.clearCachesForDataSource(dataSource, model) }
    // Entries are matched by model identity, after the extensions have dropped their own caches
    // for it.
    hierarchyFamilies.invalidateThat { it.model === model }
    hostFamilies.invalidateThat { it.model === model }
  }

  override fun onDataSourceModelReplaced(dataSource: RawDataSource, oldModel: BasicModel?, newModel: BasicModel?) {
    // Both models are forgotten, so entries built for either one during the swap are dropped.
    forget(dataSource, oldModel)
    forget(dataSource, newModel)
  }

  override fun onDataSourceChanged(dataSource: RawDataSource) {
    forget(dataSource, dataSource.model)
  }

  override fun onDataSourceRemoved(dataSource: RawDataSource, dbms: Dbms) {
    forget(dataSource, dataSource.model)
  }

  override fun onViewOptionsChanged() {
    // Any change of view options drops the recorded families of every model.
    clearAll()
  }

  override fun clearAll() {
    hierarchyFamilies.invalidateAll()
    hostFamilies.invalidateAll()
  }
}
