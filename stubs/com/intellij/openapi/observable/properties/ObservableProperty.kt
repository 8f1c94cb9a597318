// Stand-in for the platform's observable properties: values that tell listeners when they change.
package com.intellij.openapi.observable.properties

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

interface ObservableProperty<out T> {
  fun get(): T
  fun afterChange(listener: (T) -> Unit)
}

interface ObservableMutableProperty<T> : ObservableProperty<T> {
  fun set(value: T)

  operator fun getValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>): T = get()
  operator fun setValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>, value: T) = set(value)
}

open class AtomicProperty<T>(initial: T) : ObservableMutableProperty<T> {
  private val value = AtomicReference(initial)
  private val listeners = CopyOnWriteArrayList<(T) -> Unit>()

  override fun get(): T = value.get()
  override fun set(value: T) {
    this.value.set(value)
    listeners.forEach { it(value) }
  }
  override fun afterChange(listener: (T) -> Unit) { listeners.add(listener) }

  fun updateAndGet(update: (T) -> T): T = value.updateAndGet(update).also { v -> listeners.forEach { it(v) } }
}

class AtomicBooleanProperty(initial: Boolean) : AtomicProperty<Boolean>(initial)

/** A property that tells its listeners of each value it is given through [fireChangeEvent]. */
abstract class AbstractObservableProperty<T> : ObservableProperty<T> {
  private val listeners = CopyOnWriteArrayList<(T) -> Unit>()

  override fun afterChange(listener: (T) -> Unit) { listeners.add(listener) }

  protected fun fireChangeEvent(value: T) = listeners.forEach { it(value) }
}
