package com.intellij.database.model.families

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel

/** The family of the children of one kind of an element, its host. */
interface HostFamily<T : BasicElement> : Family<T> {
  val host: BasicElement

  /**
   * Taken from the host, so even an empty family knows its model.
   */
  override val model: BasicModel? get() = host.model
}

/** The children of one kind of the host, as it has them now. */
class ChildrenFamily<T : BasicElement>(override val host: BasicElement, val kind: ObjectKind) : HostFamily<T> {
  /**
   * Filtering by kind is what makes the cast hold: every child of the kind must be a T.
   */
  @Suppress("UNCHECKED_CAST")
  override fun iterator(): Iterator<T> = host.children.filter { it.kind == kind }.iterator() as Iterator<T>

  /**
   * Stops at the first member of the kind.
   */
  override fun isEmpty(): Boolean = !iterator().hasNext()
}
