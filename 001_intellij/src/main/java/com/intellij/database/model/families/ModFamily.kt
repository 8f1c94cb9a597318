package com.intellij.database.model.families

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModIdentifiedElement
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.model.meta.metaObjectOf

/**
 * The children of one kind of an element as introspection changes them: the members are marked as
 * sync pending, the ones the server still lists are renewed, and the rest are removed.
 */
open class ModFamily<E : BasicElement>(protected val owner: BasicModElement, val kind: ObjectKind,
                                        private val elementClass: Class<*>? = null) : AbstractList<E>(), Family<E> {
  /**
   * Members marked by markChildrenAsSyncPending and not renewed since; dropped by
   * removeSyncPendingChildren.
   */
  private val pending = HashSet<BasicElement>()

  /** What the meta-model says of the members' kind; it knows their class when the family was given it. */
  val metaObject: BasicMetaObject<*> get() = metaObjectOf(kind).also { it.elementClass = elementClass }

  @Suppress("UNCHECKED_CAST")
  protected fun members(): List<E> = owner.children.filter { it.kind == kind }.toList() as List<E>

  override val size: Int get() = members().size

  override fun get(index: Int): E = members()[index]

  override fun iterator(): Iterator<E> = members().iterator()

  fun markChildrenAsSyncPending() {
    // Must come before the renews; without it removeSyncPendingChildren drops nothing.
    pending.addAll(members())
  }

  /** Drops the members that were marked and not renewed since. */
  fun removeSyncPendingChildren() {
    // filter builds a list first, so dropping a member does not disturb the scan over the
    // children.
    members().filter { it in pending }.forEach { (it as BasicModElement).drop() }
    // Cleared so a later sync starts with nothing marked.
    pending.clear()
  }

  /** Orders the members by name. */
  open fun sort() {
    // sortedBy is stable, so members of equal name keep their relative order.
    owner.reorder(sortedBy { it.name })
  }

  /** Keeps the member: it is no longer sync pending. */
  fun renew(e: E): E {
    // Works on any member, marked or not; the same element is returned for chaining.
    pending.remove(e)
    return e
  }
}

/** A family whose members are told apart by the server's object ids. */
open class ModIdentifyingFamily<E : BasicModIdentifiedElement>(owner: BasicModElement, kind: ObjectKind, elementClass: Class<*>? = null) :
  ModFamily<E>(owner, kind, elementClass) {
  /**
   * The first member with the id, or null.
   */
  fun getByObjectId(id: Long): E? = firstOrNull { it.objectId == id }
}

/**
 * A family whose members are told apart by the server's object ids, or by name where the id is Long.MIN_VALUE
 * (the server gives none).
 */
open class ModNamingIdentifyingFamily<E : BasicModIdentifiedElement>(owner: BasicModElement, kind: ObjectKind, private val creator: (String) -> E) :
  ModIdentifyingFamily<E>(owner, kind) {
  /** The member of the id (or name), named and numbered anew; created when there is none. */
  fun renew(id: Long, name: String?): E {
    // Long.MIN_VALUE means no id: the member is looked up by name, and a null name counts as the
    // empty name.
    val e = (if (id == Long.MIN_VALUE) get(name.orEmpty()) else getByObjectId(id)) ?: creator(name.orEmpty())
    // A member found by id takes the listed name, so a renamed object keeps its element.
    e.name = name.orEmpty()
    // Without an id the member keeps the object id it had.
    if (id != Long.MIN_VALUE) e.objectId = id
    return renew(e)
  }
}

/** A family of at most one member. */
open class ModSingletonFamily<E : BasicElement>(owner: BasicModElement, kind: ObjectKind) : ModFamily<E>(owner, kind) {
  /**
   * The first member; a second one, if any, is ignored.
   */
  fun get(): E? = firstOrNull()
}

/** A family whose members are told apart by name. */
open class ModNamingFamily<E : BasicElement>(owner: BasicModElement, kind: ObjectKind, private val creator: (String) -> E) : ModFamily<E>(owner, kind) {
  /** The member of the name, created when there is none. */
  fun renew(name: String): E = renew(get(name) ?: creator(name))

  /** A new member, to be named by the caller. */
  fun createNewOne(): E = creator("")

  /**
   * Renews the schemas of the family from the items the server lists: a listed name keeps its schema or gets a new one,
   * which block then fills from its item; the schemas that are not listed are dropped.
   */
  fun <T> applySchemasNamed(items: List<T>, nameGetter: (T) -> String, block: E.(T) -> Unit) {
    // Mark, renew, remove in this order: a schema listed in items survives, and an unlisted one is
    // dropped.
    markChildrenAsSyncPending()
    for (item in items) renew(nameGetter(item)).block(item)
    removeSyncPendingChildren()
  }

  /** The same, for schemas the server lists by name only. */
  fun applySchemasNamed(names: List<String>, block: E.(String) -> Unit) = applySchemasNamed(names, { it }, block)
}

/** A family whose members are told apart by their position (from 1), such as the arguments of a routine. */
open class ModPositioningNamingFamily<E : BasicElement>(owner: BasicModElement, kind: ObjectKind,
                                                           private val positioned: (E) -> Boolean,
                                                           private val creator: (String) -> E) : ModFamily<E>(owner, kind) {
  /**
   * Positions given by renewAt; members added otherwise have none.
   */
  private val positions = HashMap<E, Int>()

  /** The member at the position, named anew; created when the family has fewer. */
  fun renewAt(position: Int, name: String?): E {
    // Positions count from 1 among the positioned members only: position 3 takes the third
    // positioned member. Zero or less always creates a new one.
    val e = filter(positioned).getOrNull(position - 1) ?: creator(name.orEmpty())
    (e as BasicModNamedElement).name = name.orEmpty()
    // Recorded for sort, even when the member already sat at another position.
    positions[e] = position
    return renew(e)
  }

  /** The member of the name, created when there is none; it is no longer sync pending. */
  fun createOrGet(name: String): E = renew(get(name) ?: creator(name))

  /** The members without a position (such as a returned value) first, then the others by position. */
  override fun sort() {
    // Unpositioned members sort as 0 and come first; a positioned one without a recorded position
    // sorts as Int.MAX_VALUE, last. Ties keep their order.
    owner.reorder(sortedBy { if (positioned(it)) positions[it] ?: Int.MAX_VALUE else 0 })
  }
}

/**
 * A family whose members sit at the positions the server numbers them by (from 1), such as the columns of a table or the
 * attributes of a type; a position may stay empty after a member was dropped. Members placed otherwise count by their order.
 */
open class ModPositioningFamily<E : BasicElement>(owner: BasicModElement, kind: ObjectKind, private val creator: () -> E) : ModFamily<E>(owner, kind) {
  /**
   * The server's positions of members created by createOrGetAt; members found again keep theirs.
   */
  private val positions = HashMap<BasicElement, Int>()

  /**
   * The recorded position, else the place in the members from 1: an unrecorded third member counts
   * as 3. An element that is no member and has no position gives 0.
   */
  fun positionOf(e: BasicElement): Int = positions[e] ?: (members().indexOf(e) + 1)

  fun getByNaturalPosition(position: Int): E? = firstOrNull { positionOf(it) == position }

  /** The member at the position, created when there is none; it is no longer sync pending. */
  fun createOrGetAt(position: Int): E = renew(getByNaturalPosition(position) ?: creator().also { positions[it] = position })

  override fun sort() {
    // Orders by position with gaps allowed; equal positions keep their order.
    owner.reorder(sortedBy { positionOf(it) })
  }
}
