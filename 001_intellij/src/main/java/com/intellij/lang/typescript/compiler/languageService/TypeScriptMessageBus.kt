/*
 * Keeps a project-level list of Runnable listeners. changed runs each listener on the caller's
 * thread, and each listener is removed when its parent disposable is disposed.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells the widgets that show the TypeScript services' state that it changed (started, version known, restarted).
 */
@Service(Service.Level.PROJECT)
class TypeScriptMessageBus(private val project: Project) {
  /**
   * A copy-on-write list lets changed iterate while listeners are added or removed.
   */
  private val listeners = CopyOnWriteArrayList<Runnable>()

  fun addListener(listener: Runnable, parent: Disposable) {
    listeners += listener
    // Registering the same Runnable twice adds two entries, and each disposal removes one of them.
    Disposer.register(parent) { listeners -= listener }
  }

  fun changed() {
    listeners.forEach { it.run() }
  }

  companion object {
    @JvmStatic
    fun get(project: Project): TypeScriptMessageBus = project.getService(TypeScriptMessageBus::class.java)
  }
}
