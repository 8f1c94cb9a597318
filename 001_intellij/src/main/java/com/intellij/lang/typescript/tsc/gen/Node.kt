/*
 * Declares node properties, over a text range, that NodeBase reads from its property map.
 */
package com.intellij.lang.typescript.tsc.gen

interface Node : ReadonlyTextRange {
  val kind: Int
  val flags: Int
  val modifierFlagsCache: Int
  val transformFlags: Int
  val id: Int?
  val parent: Node?
  val original: Node?
  val emitNode: Any?
  val computedProperty: Boolean?
}
