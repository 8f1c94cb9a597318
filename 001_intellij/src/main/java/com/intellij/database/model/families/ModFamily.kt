package com.intellij.database.model.families

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModIdentifiedElement
import com.intellij.database.model.basic.BasicModNamedElement

/**
 * The children of one kind of an element as introspection changes them: the members are marked as
 * sync pending, the ones the server still lists are renewed, and the rest are removed.
 */
open class ModFamily<E : BasicElement>(protected val owner: BasicModElement, val kind: ObjectKind) : AbstractList<E>(), Family<E> {
  private val pending = HashSet<BasicElement>()

  @Suppress("UNCHECKED_CAST")
  private fun members(): List<E> = owner.children.filter { it.kind == kind }.toList() as List<E>

  override val size: Int get() = members().size

  override fun get(index: Int): E = members()[index]

  override fun iterator(): Iterator<E> = members().iterator()

  fun markChildrenAsSyncPending() {
    pending.addAll(members())
  }

  /** Drops the members that were marked and not renewed since. */
  fun removeSyncPendingChildren() {
    members().filter { it in pending }.forEach { (it as BasicModElement).drop() }
    pending.clear()
  }

  /** Orders the members by name. */
  open fun sort() {
    owner.reorder(sortedBy { it.name })
  }

  /** Keeps the member: it is no longer sync pending. */
  fun renew(e: E): E {
    pending.remove(e)
    return e
  }
}

/** A family whose members are told apart by the server's object ids. */
open class ModIdentifyingFamily<E : BasicModIdentifiedElement>(owner: BasicModElement, kind: ObjectKind) : ModFamily<E>(owner, kind)

/** A family of at most one member. */
open class ModSingletonFamily<E : BasicElement>(owner: BasicModElement, kind: ObjectKind) : ModFamily<E>(owner, kind) {
  fun get(): E? = firstOrNull()
}

/** A family whose members are told apart by name. */
open class ModNamingFamily<E : BasicElement>(owner: BasicModElement, kind: ObjectKind, private val creator: (String) -> E) : ModFamily<E>(owner, kind) {
  /** The member of the name, created when there is none. */
  fun renew(name: String): E = renew(get(name) ?: creator(name))
}

/** A family whose members are told apart by their position (from 1), such as the arguments of a routine. */
open class ModPositioningNamingFamily<E : BasicElement>(owner: BasicModElement, kind: ObjectKind,
                                                           private val positioned: (E) -> Boolean,
                                                           private val creator: (String) -> E) : ModFamily<E>(owner, kind) {
  private val positions = HashMap<E, Int>()

  /** The member at the position, named anew; created when the family has fewer. */
  fun renewAt(position: Int, name: String?): E {
    val e = filter(positioned).getOrNull(position - 1) ?: creator(name.orEmpty())
    (e as BasicModNamedElement).name = name.orEmpty()
    positions[e] = position
    return renew(e)
  }

  /** The members without a position (such as a returned value) first, then the others by position. */
  override fun sort() {
    owner.reorder(sortedBy { if (positioned(it)) positions[it] ?: Int.MAX_VALUE else 0 })
  }
}
