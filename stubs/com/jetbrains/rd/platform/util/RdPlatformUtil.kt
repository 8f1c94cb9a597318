// Stand-in for the rd platform's IDE glue: a project's lifetime (ends when it is disposed), message bus subscriptions
// for a lifetime, user data properties and the rd logger factory over the platform Logger.
package com.jetbrains.rd.platform.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createLifetime
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder
import com.intellij.util.messages.MessageBus
import com.intellij.util.messages.Topic
import com.jetbrains.rd.util.ILoggerFactory
import com.jetbrains.rd.util.SwitchLogger
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

val Project.lifetime: Lifetime get() = projectLifetime(this)

private val PROJECT_LIFETIME = Key.create<Lifetime>("Project.lifetime")

/** The project's lifetime: it ends when the project is disposed. */
fun projectLifetime(project: Project): Lifetime = synchronized(project) {
  project.getUserData(PROJECT_LIFETIME) ?: (project as Disposable).createLifetime().also { project.putUserData(PROJECT_LIFETIME, it) }
}

fun <L : Any> MessageBus.subscribe(lifetime: Lifetime, topic: Topic<L>, handler: L) {
  val connection = connect()
  connection.subscribe(topic, handler)
  lifetime.onTermination { connection.disconnect() }
}

fun <R : UserDataHolder, T> userData(): ReadWriteProperty<R, T?> = object : ReadWriteProperty<R, T?> {
  private val keys = HashMap<String, Key<T>>()
  private fun key(property: KProperty<*>): Key<T> = synchronized(keys) { keys.getOrPut(property.name) { Key.create(property.name) } }
  override fun getValue(thisRef: R, property: KProperty<*>): T? = thisRef.getUserData(key(property))
  override fun setValue(thisRef: R, property: KProperty<*>, value: T?) = thisRef.putUserData(key(property), value)
}

object IdeaRdLoggerFactor : ILoggerFactory {
  override fun getLogger(category: String): SwitchLogger = SwitchLogger(category)
}
