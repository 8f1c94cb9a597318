// Stand-in for the platform's persistent state classes: property delegates with a modification count,
// and a state component holding one state object (kept in memory).
package com.intellij.openapi.components

import java.util.concurrent.atomic.AtomicLong
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class BaseState {
  private val modificationCount = AtomicLong()

  fun intIncrementModificationCount() { modificationCount.incrementAndGet() }

  private val properties = mutableListOf<StoredProperty<Any?>>()

  private inner class Property<T>(private var value: T, private val defaultValue: T = value) : ReadWriteProperty<BaseState, T>, StoredProperty<T> {
    override var name: String = ""
    override fun getValue(thisRef: BaseState, property: KProperty<*>): T = value
    override fun setValue(thisRef: BaseState, property: KProperty<*>, value: T) {
      if (this.value != value) { this.value = value; intIncrementModificationCount() }
    }
    override fun isEqualToDefault(): Boolean = value == defaultValue
  }

  /** The state's properties made through [property], by name. */
  @Suppress("FunctionName")
  fun __getProperties(): List<StoredProperty<Any?>> = properties

  /** A property starting at a copy of [defaultValue] (made by [copy]) that can tell whether it still equals the default. */
  @Suppress("UNCHECKED_CAST")
  protected fun <T> property(defaultValue: T, copy: (T) -> T = { it }): kotlin.properties.PropertyDelegateProvider<BaseState, ReadWriteProperty<BaseState, T>> =
    kotlin.properties.PropertyDelegateProvider { _, declared ->
      Property(copy(defaultValue), defaultValue).also { it.name = declared.name; properties += it as StoredProperty<Any?> }
    }

  /**
   * Not listed by __getProperties, unlike the platform's, which lists every stored property.
   */
  protected fun string(defaultValue: String? = null): ReadWriteProperty<BaseState, String?> = Property(defaultValue)

  protected fun <T> list(): ReadWriteProperty<BaseState, MutableList<T>> = Property(mutableListOf())
}

/** A property of a [BaseState]. */
interface StoredProperty<T> {
  val name: String
  fun isEqualToDefault(): Boolean
}

abstract class SimplePersistentStateComponent<T : BaseState>(initialState: T) {
  var state: T = initialState
    private set

  open fun loadState(state: T) { this.state = state }
}
