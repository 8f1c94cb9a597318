/*
 * Reads pos and end from a node's data map; both casts throw when that entry is absent.
 */
package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

open class ReadonlyTextRangeBase(data: EnumMap<NodeObjectProperty, out Any?>) : TscObject<NodeObjectProperty>(data), ReadonlyTextRange {
  override val pos: Int
    get() = data[NodeObjectProperty.pos] as Int
  override val end: Int
    get() = data[NodeObjectProperty.end] as Int
}
