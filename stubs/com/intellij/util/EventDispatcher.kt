// Stand-in for the platform's EventDispatcher: a multicaster proxy that forwards each call to every listener.
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.lang.reflect.Proxy
import java.util.EventListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * In this stub a listener that throws ends the dispatch, with its exception wrapped by reflection,
 * while the platform's dispatcher catches and logs each listener's failure and goes on.
 */
class EventDispatcher<T : EventListener> private constructor(listenerClass: Class<in T>) {
  private val myListeners = CopyOnWriteArrayList<T>()

  val listeners: List<T> get() = myListeners

  @Suppress("UNCHECKED_CAST")
  val multicaster: T = Proxy.newProxyInstance(listenerClass.classLoader, arrayOf(listenerClass)) { proxy, method, args ->
    when (method.name) {
      "equals" -> proxy === args?.get(0)
      "hashCode" -> System.identityHashCode(proxy)
      "toString" -> "Multicaster of ${listenerClass.name}"
      else -> { for (l in myListeners) method.invoke(l, *(args ?: emptyArray())); null }
    }
  } as T

  fun addListener(listener: T) { myListeners.add(listener) }

  fun addListener(listener: T, parentDisposable: Disposable) {
    myListeners.add(listener)
    Disposer.register(parentDisposable) { myListeners.remove(listener) }
  }

  fun removeListener(listener: T) { myListeners.remove(listener) }

  fun hasListeners(): Boolean = myListeners.isNotEmpty()

  companion object {
    @JvmStatic fun <T : EventListener> create(listenerClass: Class<in T>): EventDispatcher<T> = EventDispatcher(listenerClass)
  }
}
