// Stand-in for the platform's order enumerator: a module's direct dependencies on modules and libraries (no SDK and no
// source entries are held here); production-only leaves test dependencies out.
package com.intellij.openapi.roots

import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.libraries.Library
import com.intellij.util.Processor

class OrderEnumerator private constructor(private val module: Module, private val productionOnly: Boolean) {
  fun withoutSdk(): OrderEnumerator = this

  fun withoutModuleSourceEntries(): OrderEnumerator = this

  fun productionOnly(): OrderEnumerator = OrderEnumerator(module, true)

  fun forEachModule(processor: Processor<in Module>) {
    for ((dep, scope) in module.dependencies.toList()) {
      if (productionOnly && scope == DependencyScope.TEST) continue
      if (!processor.process(dep)) return
    }
  }

  fun forEachLibrary(processor: Processor<in Library>) {
    // Libraries carry no scope here, so productionOnly keeps them all.
    for ((name, roots) in module.libraries) {
      if (!processor.process(Library(name, roots))) return
    }
  }

  /** The module's dependencies as its order entries: modules, then libraries. */
  fun getEntries(): List<OrderEntry> =
    module.dependencies.toList().filter { !productionOnly || it.second != DependencyScope.TEST }.map { (dep, scope) -> ModuleOrderEntry(module, dep, scope) } +
    module.libraries.map { (name, roots) -> LibraryOrderEntry(module, Library(name, roots)) }

  companion object {
    @JvmStatic
    fun orderEntries(module: Module): OrderEnumerator = OrderEnumerator(module, false)
  }
}

/** A dependency of a module, as its settings list it. */
sealed interface OrderEntry {
  val ownerModule: Module
  val presentableName: String
}

data class ModuleOrderEntry(override val ownerModule: Module, val module: Module, val scope: DependencyScope) : OrderEntry {
  override val presentableName: String get() = module.name
}

data class LibraryOrderEntry(override val ownerModule: Module, val library: Library) : OrderEntry {
  override val presentableName: String get() = library.name
}
