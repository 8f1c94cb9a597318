// Stand-in for the platform's EventDispatcher: a multicaster proxy that forwards each call to every listener.
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.lang.reflect.Proxy
import java.util.EventListener
import java.util.concurrent.CopyOnWriteArrayList

class EventDispatcher<T : EventListener> private constructor(listenerClass: Class<T>) {
  private val listeners = CopyOnWriteArrayList<T>()

  @Suppress("UNCHECKED_CAST")
  val multicaster: T = Proxy.newProxyInstance(listenerClass.classLoader, arrayOf(listenerClass)) { proxy, method, args ->
    when (method.name) {
      "equals" -> proxy === args?.get(0)
      "hashCode" -> System.identityHashCode(proxy)
      "toString" -> "Multicaster of ${listenerClass.name}"
      else -> { for (l in listeners) method.invoke(l, *(args ?: emptyArray())); null }
    }
  } as T

  fun addListener(listener: T) { listeners.add(listener) }

  fun addListener(listener: T, parentDisposable: Disposable) {
    listeners.add(listener)
    Disposer.register(parentDisposable) { listeners.remove(listener) }
  }

  fun removeListener(listener: T) { listeners.remove(listener) }

  fun hasListeners(): Boolean = listeners.isNotEmpty()

  val listenerList: List<T> get() = listeners

  companion object {
    @JvmStatic fun <T : EventListener> create(listenerClass: Class<T>): EventDispatcher<T> = EventDispatcher(listenerClass)
  }
}
