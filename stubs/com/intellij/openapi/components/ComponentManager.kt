// Stand-in for the platform's Service annotation and service lookups: served by the launcher (com.intellij.idea.Main); the
// ComponentManager interface is in ComponentManager.java.
package com.intellij.openapi.components

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Service(vararg val value: Level = [Level.APP]) {
  enum class Level { APP, PROJECT }
}

inline fun <reified T : Any> service(): T = ApplicationManager.getApplication().getService(T::class.java)

inline fun <reified T : Any> serviceOrNull(): T? = PluginRegistry.serviceOrNull(ApplicationManager.getApplication(), T::class.java)

inline fun <reified T : Any> serviceIfCreated(): T? = ApplicationManager.getApplication().getServiceIfCreated(T::class.java)

inline fun <reified T : Any> ComponentManager.service(): T = getService(T::class.java)

inline fun <reified T : Any> ComponentManager.serviceIfCreated(): T? = getServiceIfCreated(T::class.java)

/**
 * The platform may suspend here while the service is created; this stub just looks it up at once.
 */
suspend inline fun <reified T : Any> serviceAsync(): T = service<T>()

suspend inline fun <reified T : Any> ComponentManager.serviceAsync(): T = getService(T::class.java)


/** A component manager whose services may be asked for from a coroutine; here they are created at once. */
interface ComponentManagerEx : ComponentManager {
  suspend fun <T : Any> getServiceAsync(serviceClass: Class<T>): T = getService(serviceClass)
}

/** The error for a service that is asked for and not registered with [componentManager]. */
fun serviceNotFoundError(componentManager: ComponentManager, serviceClass: Class<*>): RuntimeException =
  IllegalStateException("Service ${serviceClass.name} is not registered in $componentManager")
