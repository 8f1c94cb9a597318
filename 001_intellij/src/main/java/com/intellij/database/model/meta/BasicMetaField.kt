package com.intellij.database.model.meta

import com.intellij.database.model.basic.BasicElement

/** The name of a property or reference of a kind of objects. */
open class BasicMetaId(val name: String) {
  /**
   * An id prints as its bare name, as in the message of asId's check.
   */
  override fun toString(): String = name
}

/** The id of a property whose values are of type [V]. */
class BasicMetaPropertyId<V>(name: String) : BasicMetaId(name)

/** What a value of a property is: a boolean, an enum of given values, text, or anything else. */
open class BasicMetaType<V>(val name: String) {
  /**
   * Every enum type has the name "enum"; only values tells two of them apart, in the order given.
   */
  class EnumMetaType<V : Enum<V>>(val values: List<V>) : BasicMetaType<V>("enum")

  companion object {
    /**
     * Shared instances, so code can compare a property's type to them by identity.
     */
    @JvmField val ANY: BasicMetaType<Any?> = BasicMetaType("any")
    @JvmField val BOOLEAN: BasicMetaType<Boolean> = BasicMetaType("boolean")
    @JvmField val TEXT: BasicMetaType<String> = BasicMetaType("text")
    @JvmField val LIST: BasicMetaType<List<*>> = BasicMetaType("list")
  }
}

/** A property or a reference of a kind of objects, read from and written to its objects. */
abstract class BasicMetaField<E : BasicElement>(@JvmField val id: BasicMetaId)

/** A property of the objects of one kind: its value type, how it is read and written. */
class BasicMetaProperty<E : BasicElement, V>(id: BasicMetaId,
                                             val type: BasicMetaType<*>,
                                             private val getter: (E) -> V,
                                             private val setter: ((E, V) -> Unit)? = null) : BasicMetaField<E>(id) {
  fun get(element: E): V = getter(element)

  fun set(element: E, value: V) {
    // A read-only property ignores the write without an error; test isReadOnly when a lost value
    // matters.
    setter?.invoke(element, value)
  }

  val isReadOnly: Boolean get() = setter == null

  /** The property seen with the value type its id names. */
  @Suppress("UNCHECKED_CAST")
  fun <V2> asId(id: BasicMetaPropertyId<V2>): BasicMetaProperty<E, V2> {
    // Ids are compared by identity, not by name: another id of the same name throws
    // IllegalStateException. The cast after it is unchecked, so this check is the only guard on
    // V2.
    check(id === this.id) { "$id is not ${this.id}" }
    return this as BasicMetaProperty<E, V2>
  }
}

/** A reference of the objects of one kind to an object of [targetKind], kept as the target's identity. */
class BasicMetaReference<E : BasicElement, T : BasicElement>(id: BasicMetaId,
                                                             val targetKind: com.intellij.database.model.ObjectKind,
                                                             private val getter: (E) -> Any?,
                                                             private val setter: (E, Any?) -> Unit) : BasicMetaField<E>(id) {
  /**
   * The value is the target's identity, not the target object, so it is typed Any?.
   */
  fun get(element: E): Any? = getter(element)

  fun set(element: E, value: Any?) = setter(element, value)
}
