// Stand-in for the platform's persistent state classes: property delegates with a modification count,
// and a state component holding one state object (kept in memory).
package com.intellij.openapi.components

import java.util.concurrent.atomic.AtomicLong
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class BaseState {
  private val modificationCount = AtomicLong()

  val modificationCountValue: Long get() = modificationCount.get()

  fun intIncrementModificationCount() { modificationCount.incrementAndGet() }

  private inner class Property<T>(private var value: T) : ReadWriteProperty<BaseState, T> {
    override fun getValue(thisRef: BaseState, property: KProperty<*>): T = value
    override fun setValue(thisRef: BaseState, property: KProperty<*>, value: T) {
      if (this.value != value) { this.value = value; intIncrementModificationCount() }
    }
  }

  protected fun string(defaultValue: String? = null): ReadWriteProperty<BaseState, String?> = Property(defaultValue)

  protected fun <T> list(): ReadWriteProperty<BaseState, MutableList<T>> = Property(mutableListOf())
}

abstract class SimplePersistentStateComponent<T : BaseState>(initialState: T) {
  var state: T = initialState
    private set

  open fun loadState(state: T) { this.state = state }
}
