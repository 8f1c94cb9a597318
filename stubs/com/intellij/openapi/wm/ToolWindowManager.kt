// Stand-in for the platform's tool window manager: the tool windows registered in a project, by id, and those the
// descriptors declare (`<toolWindow id factoryClass>`), made by their factory when first asked for.
package com.intellij.openapi.wm

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.wm.impl.ToolWindowImpl
import java.util.concurrent.ConcurrentHashMap

enum class ToolWindowAnchor { TOP, LEFT, BOTTOM, RIGHT }

class ToolWindowManager private constructor(private val project: Project) {
  private val windows = ConcurrentHashMap<String, ToolWindow>()

  /** A window removed again when its parent is disposed. */
  fun registerToolWindow(id: String, canCloseContent: Boolean, anchor: ToolWindowAnchor, parentDisposable: Disposable): ToolWindow {
    val window = ToolWindowImpl(id, project)
    check(windows.putIfAbsent(id, window) == null) { "Tool window '$id' is already registered" }
    Disposer.register(parentDisposable) { windows.remove(id, window) }
    return window
  }

  /**
   * The canCloseContent, anchor and canWorkInDumbMode arguments have no effect in this stub,
   * though the platform uses them to place the window, to let its tabs be closed and to keep it
   * usable while indexing.
   */
  fun registerToolWindow(id: String, canCloseContent: Boolean, anchor: ToolWindowAnchor, parentDisposable: Disposable,
                         canWorkInDumbMode: Boolean): ToolWindow = registerToolWindow(id, canCloseContent, anchor, parentDisposable)

  fun unregisterToolWindow(id: String) {
    windows.remove(id)
  }

  val toolWindowIds: Array<String> get() = windows.keys.toTypedArray()

  fun getToolWindow(id: String): ToolWindow? = windows[id] ?: createDeclared(id)

  private fun createDeclared(id: String): ToolWindow? {
    val entry = PluginRegistry.entries("com.intellij.toolWindow").firstOrNull { it.attributes["id"] == id } ?: return null
    val factory = PluginRegistry.instantiate(entry.attributes.getValue("factoryClass")) as ToolWindowFactory
    val window = ToolWindowImpl(id, project)
    windows.putIfAbsent(id, window)?.let { return it }
    factory.init(window)
    factory.createToolWindowContent(project, window)
    return window
  }

  companion object {
    private val KEY = Key.create<ToolWindowManager>("ToolWindowManager")

    @JvmStatic
    fun getInstance(project: Project): ToolWindowManager = synchronized(project) {
      project.getUserData(KEY) ?: ToolWindowManager(project).also { project.putUserData(KEY, it) }
    }
  }
}
