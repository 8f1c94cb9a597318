// Stand-in for the platform's extended tool window: the tool window class the windows of the stand-in manager are.
package com.intellij.openapi.wm.ex

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow

open class ToolWindowEx(id: String, project: Project) : ToolWindow(id, project) {
  /** The panel around the window's contents, with its header. */
  val decorator: com.intellij.toolWindow.InternalDecoratorImpl by lazy { com.intellij.toolWindow.InternalDecoratorImpl(this) }
}

/** Told when tool windows are registered or shown. */
interface ToolWindowManagerListener {
  fun toolWindowShown(toolWindow: ToolWindow) {}

  companion object {
    @JvmField val TOPIC: com.intellij.util.messages.Topic<ToolWindowManagerListener> =
      com.intellij.util.messages.Topic("tool windows", ToolWindowManagerListener::class.java)
  }
}
