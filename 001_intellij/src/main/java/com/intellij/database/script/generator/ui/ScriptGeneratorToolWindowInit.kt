/*
 * Registers the bottom-anchored "SQL Generator" tool window for the project and fills it with one
 * content tab holding a new ScriptGeneratorUI. After the title, stripe title and icon are set, the
 * UI and its content are linked both ways: the UI is stored in the content under contextKey, and
 * the content is handed back to the UI.
 */
package com.intellij.database.script.generator.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowManager

import icons.DatabaseIcons

class ScriptGeneratorToolWindowInit(
  private val project: Project,
  private val title: String
): Function1<Project, ToolWindow> {
  override operator fun invoke(p1: Project): ToolWindow {
    val window = ToolWindowManager.getInstance(project).registerToolWindow("SQL Generator", false, ToolWindowAnchor.BOTTOM, project.getMessageBus())
    window.setTitle(title)
    window.setStripeTitle(title)
    window.setIcon(DatabaseIcons.ToolWindowSQLGenerator)
    val defaultContext = ScriptGeneratorUI(project)
    val contentManager = window.getContentManager()
    val content = contentManager.getFactory().createContent(defaultContext.mainPanel, "", false)
    content.setPreferredFocusableComponent(defaultContext.viewer)
    content.putUserData(ScriptGeneratorUI.contextKey, defaultContext)
    contentManager.addContent(content)
    defaultContext.content = content
    // The UI is disposed along with the project's message bus.
    Disposer.register(project.getMessageBus(), defaultContext)
    return window
  }
}
