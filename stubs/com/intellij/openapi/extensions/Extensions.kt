// Stand-in for the platform's old extension areas: a project's area, whose extension points take extensions registered while
// the program runs, after the descriptors' ones for the point.
package com.intellij.openapi.extensions

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ExtensionPoint<T : Any>(private val name: String) {
  private val registered = CopyOnWriteArrayList<T>()

  fun registerExtension(extension: T) {
    registered += extension
  }

  val extensions: List<T> get() = PluginRegistry.extensions<T>(name) + registered

  fun unregisterExtension(extension: T) {
    if (!registered.remove(extension)) PluginRegistry.unregisterExtension(name, extension)
  }
}

class ExtensionsArea {
  private val points = ConcurrentHashMap<String, ExtensionPoint<*>>()

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getExtensionPoint(name: ExtensionPointName<*>): ExtensionPoint<T> = getExtensionPoint(name.name)

  /**
   * An unknown name makes a new empty point in this stub; the platform throws for it.
   */
  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getExtensionPoint(name: String): ExtensionPoint<T> = points.computeIfAbsent(name) { ExtensionPoint<T>(it) } as ExtensionPoint<T>

  fun <T : Any> getExtensionPoint(name: com.intellij.diagram.DiagramProviderPointName): ExtensionPoint<T> = getExtensionPoint(name.name)
}

object Extensions {
  private val AREA = Key.create<ExtensionsArea>("Extensions.area")
  private val rootArea = ExtensionsArea()

  @JvmStatic
  fun getRootArea(): ExtensionsArea = rootArea

  /** The area of a project (or other holder); the application's for anything else. */
  @JvmStatic
  fun getArea(componentManager: Any?): ExtensionsArea = (componentManager as? UserDataHolder)?.let { holder ->
    synchronized(holder) { holder.getUserData(AREA) ?: ExtensionsArea().also { holder.putUserData(AREA, it) } }
  } ?: rootArea
}
