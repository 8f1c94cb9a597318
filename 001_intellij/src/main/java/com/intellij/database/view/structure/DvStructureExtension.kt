package com.intellij.database.view.structure

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.RawDataSource
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicNode
import com.intellij.database.model.families.Family
import com.intellij.database.model.families.HostFamily
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.util.containers.JBIterable

/**
 * Changes how the explorer shows a family of a node's children: by host kind, then by family kind, what to do with it.
 */
interface DvStructureExtension {
  /**
   * The outer key is the host kind and the inner key the family kind, as in HostFamilyKin; the
   * result may differ between view options.
   */
  fun getTransformDescriptors(viewOptions: DvViewOptions): Map<ObjectKind, Map<ObjectKind, DvTransformDescriptor>>

  /** Drops what the extension keeps of the model, which was loaded anew or let go. */
  fun clearCachesForDataSource(dataSource: RawDataSource, model: BasicModel) {}

  companion object {
    /**
     * JvmField makes EP_NAME a static field for Java.
     */
    @JvmField
    val EP_NAME: ExtensionPointName<DvStructureExtension> = ExtensionPointName("com.intellij.database.dvStructureExtension")
  }
}

/**
 * Sealed, so the implementations are only the ones in this package and module, and a when over
 * them can be exhaustive.
 */
sealed interface DvTransformDescriptor

/** The family of the children of the kind [familyKind] under a host of the kind [hostKind]. */
data class HostFamilyKin(val hostKind: ObjectKind, val familyKind: ObjectKind)

/**
 * A tree made over the members of a family: its top nodes, a node's children, their count and its parent (null at the
 * top), and the name a member shows; its nodes are members of the family or nodes of its own, such as folders.
 */
class DvFamilyHierarchyDescriptor(
  val kind: ObjectKind,
  val topNodes: (Family<out BasicElement>) -> JBIterable<out BasicNode>,
  val children: (Family<out BasicElement>, BasicNode) -> JBIterable<out BasicNode>,
  val count: (Family<out BasicElement>, BasicNode) -> Int,
  val parent: (Family<out BasicElement>, BasicNode) -> BasicNode?,
  val presentableName: (BasicElement) -> String?,
) : DvTransformDescriptor

/**
 * Shows the family of [kin] under its host as the top nodes of [hierarchy], where [enabled] lets it; the members that
 * [filter] takes stand under their parents in the hierarchy, the others under the host.
 */
class DvFamilyRelocationDescriptor(
  val kin: HostFamilyKin,
  val hierarchy: DvFamilyHierarchyDescriptor,
  val enabled: (HostFamily<out BasicElement>) -> Boolean = { true },
  val filter: (BasicElement) -> Boolean,
) : DvTransformDescriptor
