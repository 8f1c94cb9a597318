package com.intellij.database.schemaEditor

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaObject

/**
 * An object of an edited model as the editor knows it, whatever it is named: its kind's meta object and the
 * identity of its parent. Identities are compared by reference.
 */
open class ElementIdentity<E : BasicElement>(val metaObject: BasicMetaObject<E>, val parent: ElementIdentity<*>?) {
  /**
   * Built from the identity hash, not from the kind alone, so two identities of the same kind
   * print differently. This matches comparing identities by reference.
   */
  override fun toString(): String = "${metaObject.kind.code()}@${System.identityHashCode(this)}"

  companion object {
    /** The identity as one of objects of [aClass], when its meta object's class is one; else null. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <E2 : BasicElement> tryCast(identity: ElementIdentity<*>, aClass: Class<E2>): ElementIdentity<E2>? =
      identity.takeIf { it.metaObject.elementClass?.let(aClass::isAssignableFrom) == true } as ElementIdentity<E2>?
  }
}

/** Several objects of one kind edited at once. */
class MultiElementIdentity<E : BasicElement>(metaObject: BasicMetaObject<E>, val identities: List<ElementIdentity<E>>) :
  ElementIdentity<E>(metaObject, null)

/**
 * The objects of an edited model by identity. The editor works on a copy whose [original] is the model as it
 * was before the edit (null for a model that is new altogether).
 */
class ElementOwner(val original: ElementOwner?) {
  /**
   * ElementIdentity does not override equals, so keys match by reference only. The insertion order
   * of the LinkedHashMap is what gives children() its order.
   */
  private val elements = LinkedHashMap<ElementIdentity<*>, BasicElement>()

  /**
   * The cast is unchecked. An element of the wrong class fails where the caller first uses it, not
   * here.
   */
  @Suppress("UNCHECKED_CAST")
  fun <E : BasicElement> find(id: ElementIdentity<E>): E? = elements[id] as E?

  fun <E : BasicElement> put(id: ElementIdentity<E>, element: E) {
    elements[id] = element
  }

  /**
   * Removes the whole subtree, depth first. A child is still a key when its parent is removed, so
   * children(id) still finds it afterwards.
   */
  fun remove(id: ElementIdentity<*>) {
    elements.remove(id)
    children(id).forEach { remove(it) }
  }

  /** The identities whose parent is [id], in the order they were put. */
  fun children(id: ElementIdentity<*>): List<ElementIdentity<*>> = elements.keys.filter { it.parent === id }

  /**
   * A live view of the map's keys, not a copy. Putting or removing while iterating it throws
   * ConcurrentModificationException.
   */
  val identities: Collection<ElementIdentity<*>> get() = elements.keys

  /** A copy holding the same elements, whose original is this owner. */
  fun copy(): ElementOwner = ElementOwner(this).also { it.elements.putAll(elements) }
}

/** Gives new objects their identity and tells the parent of each. */
class ElementMatcher(val originalOwner: ElementOwner?) {
  fun getParent(id: ElementIdentity<*>): ElementIdentity<*>? = id.parent

  /**
   * Every call gives a new identity. Two calls with the same parent and meta object make two
   * different objects.
   */
  fun <T : BasicElement> create(parent: ElementIdentity<*>?, meta: BasicMetaObject<T>): ElementIdentity<T> = ElementIdentity(meta, parent)
}
