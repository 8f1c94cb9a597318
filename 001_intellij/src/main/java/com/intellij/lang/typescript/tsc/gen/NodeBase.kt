/*
 * Implements Node by reading each property from the NodeObjectProperty map inherited through
 * ReadonlyTextRangeBase and casting it on every access. kind, flags, modifierFlagsCache and
 * transformFlags use non-null Int casts, so they throw if their entry is missing; id, parent,
 * original and computedProperty return null instead, and emitNode is returned without a cast.
 */
package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

open class NodeBase(data: EnumMap<NodeObjectProperty, Any>) : ReadonlyTextRangeBase(data), Node {
  override val emitNode: Any?
    get() {
      return data[NodeObjectProperty.emitNode]
    }
  override val flags: Int
    get() {
      return data[NodeObjectProperty.flags] as Int
    }
  override val id: Int?
    get() {
      return data[NodeObjectProperty.id] as Int?
    }
  override val kind: Int
    get() {
      return data[NodeObjectProperty.kind] as Int
    }
  override val modifierFlagsCache: Int
    get() {
      return data[NodeObjectProperty.modifierFlagsCache] as Int
    }
  override val original: Node?
    get() {
      return data[NodeObjectProperty.original] as Node?
    }
  override val parent: Node?
    get() {
      return data[NodeObjectProperty.parent] as Node?
    }
  override val transformFlags: Int
    get() {
      return data[NodeObjectProperty.transformFlags] as Int
    }
  override val computedProperty: Boolean?
    get() {
      return data[NodeObjectProperty.computedProperty] as Boolean?
    }
}
