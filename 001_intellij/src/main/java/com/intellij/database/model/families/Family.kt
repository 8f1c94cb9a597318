package com.intellij.database.model.families

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.intellij.util.containers.JBIterable

/**
 * The children of one kind of an element, in their order.
 */
interface Family<T : BasicElement> : Iterable<T>, FamilySize {
  /**
   * A lazy view over the family; it does not copy the members.
   */
  fun jbi(): JBIterable<T> = JBIterable.from(this)

  /**
   * Starts an iterator, so for a filtered family this costs up to one scan.
   */
  fun hasChildren(): Boolean = iterator().hasNext()

  /** The model the members are of. */
  val model: BasicModel? get() = firstOrNull()?.model

  /** The member with the given name, or null. */
  operator fun get(name: String): T? = firstOrNull { it.name == name }
}

/** A family over a list of elements. */
class ListFamily<T : BasicElement>(private val elements: List<T>) : Family<T> {
  override fun iterator(): Iterator<T> = elements.iterator()

  /**
   * Follows the list, so a change to it shows in the family.
   */
  override fun isEmpty(): Boolean = elements.isEmpty()
}

/** A family whose members are told apart by name. */
interface NamingFamily<T : BasicElement> : Family<T> {
  /** The names of its elements. */
  fun getNames(): Set<String> = mapTo(LinkedHashSet()) { it.name }
}

/** A family whose members are told apart by name and kept in their order, such as arguments. */
interface PositioningNamingFamily<T : BasicElement> : NamingFamily<T>
