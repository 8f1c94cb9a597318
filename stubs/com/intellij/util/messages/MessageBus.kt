// Stand-in for the platform's message bus: a disposable that goes with its owner, whose topics reach the handlers
// subscribed through its connections and, on the application's bus, the listeners the descriptors register for the
// topic (`<applicationListeners><listener topic class/>`); on a project's bus, the project listeners (`<projectListeners>`),
// made with the project when the topic is first published.
package com.intellij.util.messages

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.Disposer
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class MessageBus(private val application: Boolean = false, private val project: Project? = null) : Disposable {
  private val subscriptions = CopyOnWriteArrayList<Pair<Topic<*>, Any>>()
  private val projectListeners = ConcurrentHashMap<Topic<*>, List<Any>>()

  fun connect(): MessageBusConnection = MessageBusConnection(this)

  fun connect(parent: Disposable): MessageBusConnection = connect().also { Disposer.register(parent, it) }

  internal fun subscribe(subscription: Pair<Topic<*>, Any>) {
    subscriptions += subscription
  }

  internal fun unsubscribe(handlers: Collection<Pair<Topic<*>, Any>>) {
    subscriptions.removeAll(handlers.toSet())
  }

  /** A listener that hands each call to all the topic's listeners, in the calling thread. */
  fun <L : Any> syncPublisher(topic: Topic<L>): L = topic.listenerClass.cast(
    Proxy.newProxyInstance(topic.listenerClass.classLoader, arrayOf(topic.listenerClass)) { proxy, method, args ->
      if (method.declaringClass == Any::class.java) return@newProxyInstance when (method.name) {
        "equals" -> proxy === args!![0]
        "hashCode" -> System.identityHashCode(proxy)
        else -> "publisher of ${topic.displayName}"
      }
      val registered = when {
        application -> ExtensionPointName<L>(topic.listenerClass.name).extensionList
        project != null -> projectListeners.computeIfAbsent(topic) { PluginRegistry.createProjectListeners(project, topic.listenerClass.name) }
        else -> emptyList()
      }
      for (listener in registered + subscriptions.filter { it.first == topic }.map { it.second }) {
        try {
          method.invoke(listener, *(args ?: emptyArray()))
        }
        catch (e: InvocationTargetException) {
          throw e.targetException
        }
      }
      null
    })

  override fun dispose() {
    subscriptions.clear()
  }
}

class MessageBusConnection internal constructor(private val bus: MessageBus) : Disposable {
  private val handlers = CopyOnWriteArrayList<Pair<Topic<*>, Any>>()

  fun <L : Any> subscribe(topic: Topic<L>, handler: L) {
    val subscription = topic to handler
    handlers += subscription
    bus.subscribe(subscription)
  }

  fun disconnect() = dispose()

  override fun dispose() {
    bus.unsubscribe(handlers)
    handlers.clear()
  }
}
