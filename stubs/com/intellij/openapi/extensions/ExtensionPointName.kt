// Stand-in for the platform's ExtensionPointName: the extensions that the parts' descriptors register under a name.
package com.intellij.openapi.extensions

import com.intellij.idea.PluginRegistry
import java.util.function.Consumer

open class ExtensionPointName<T : Any>(val name: String) {
  val extensionList: List<T> get() = PluginRegistry.extensions(name)

  /** A project's extensions of the point: made once for the project, each with the project where it takes one. */
  fun getExtensionsIfPointIsRegistered(project: com.intellij.openapi.project.Project?): List<T> =
    if (project == null) extensionList else PluginRegistry.projectExtensions(name, project)

  val iterable: Iterable<T> get() = extensionList

  fun getExtensions(): List<T> = extensionList

  /**
   * Failures are swallowed unlogged here; the platform logs each one and rethrows cancellation.
   */
  fun forEachExtensionSafe(consumer: Consumer<in T>) = extensionList.forEach { runCatching { consumer.accept(it) } }

  /** The first non-null answer of an extension; an extension that fails is passed over. */
  fun <R : Any> computeSafeIfAny(processor: (T) -> R?): R? = extensionList.firstNotNullOfOrNull { runCatching { processor(it) }.getOrNull() }

  fun <V : T> findExtension(instanceOf: Class<V>): V? = extensionList.filterIsInstance(instanceOf).firstOrNull()

  fun <V : T> findExtensionOrFail(instanceOf: Class<V>): V = findExtension(instanceOf) ?: error("No extension $instanceOf in $name")

  /** Extensions do not come and go while the program runs here, so the listener is never called. */
  fun addChangeListener(listener: Runnable, parentDisposable: com.intellij.openapi.Disposable?) {}

  override fun toString(): String = name

  companion object {
    @JvmStatic
    fun <T : Any> create(name: String): ExtensionPointName<T> = ExtensionPointName(name)
  }
}
