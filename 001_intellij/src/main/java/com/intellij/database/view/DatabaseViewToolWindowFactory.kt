/*
 * Fills the Database tool window when the platform builds it: the project's view sets itself up
 * for the window and returns the content that is added there.
 */
package com.intellij.database.view

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.ex.ToolWindowEx

/** The Database tool window: the explorer of the project's [DatabaseView]. */
class DatabaseViewToolWindowFactory : ToolWindowFactory {
  override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
    // The view's setup takes the extended tool window interface, hence the cast.
    val content = DatabaseView.getDatabaseView(project).setupToolWindow(toolWindow as ToolWindowEx)
    toolWindow.contentManager.addContent(content)
  }
}
