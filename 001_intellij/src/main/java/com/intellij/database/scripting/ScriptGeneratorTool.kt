/*
 * Opens the SQL generator tool window for a project and asks it to generate a script for a model
 * and its nodes. The window is registered once per project and cached in a concurrent map. On
 * first use, a ScriptGeneratorUI is built and wrapped in a content tab that carries the UI as user
 * data, and the UI is tied to the project's disposal. show finds that UI through the selected
 * content, makes its panel visible and calls generate. forgetProjectToolWindow drops the cache
 * entry, so the next call registers a new window.
 */
package com.intellij.database.scripting

import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.impl.ToolWindowImpl
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.function.Function

object ScriptGeneratorTool {
  const val toolWindowId: String = "SQL Generator"
  /**
   * Each project gets its own window, and its entry stays until forgetProjectToolWindow removes
   * it.
   */
  private val toolWindows: ConcurrentMap<Project, ToolWindow> = ConcurrentHashMap()
  fun show(project: Project, model: BasicModel, nodes: Iterable<BasicNode>) {
    // The window is activated before its content is looked up, and the panel is made visible
    // before generation runs.
    val context = obtainDefaultContext(project, true)
    context.mainPanel.isVisible = true
    context.generate(model, nodes)
  }

  private fun obtainDefaultContext(project: Project, activate: Boolean): ScriptGeneratorUI {
    val toolWindow = obtainToolWindow(project)
    if (activate) {
      toolWindow.activate {}
    }
    // Both lookups throw IllegalStateException instead of returning null, and they rely on the
    // content built in obtainToolWindow being selected and carrying the context.
    val content = toolWindow.getContentManager().getSelectedContent()
                  ?: throw IllegalStateException("Database Scripting UI: no default content")
    return content.getUserData<ScriptGeneratorUI>(ScriptGeneratorUI.contextKey)
           ?: throw IllegalStateException("Database Scripting UI: the default content is not assigned with a context")
  }

  private fun obtainToolWindow(project: Project): ToolWindow {
    // ConcurrentHashMap runs this factory at most once per project key, so concurrent callers
    // share one registered window.
    return checkNotNull(toolWindows.computeIfAbsent(project,
                                                    Function<Project, ToolWindow?> { projectCorrect: Project ->
                                                      val toolWindowManager = ToolWindowManager.getInstance(projectCorrect)
                                                      val toolWindow = toolWindowManager.registerToolWindow(
                                                        toolWindowId, false, ToolWindowAnchor.BOTTOM, projectCorrect)
                                                      (toolWindow as ToolWindowImpl).setUseLastFocusedOnActivation(false)
                                                      val defaultContext = ScriptGeneratorUI(
                                                        projectCorrect)
                                                      val contentManager = toolWindow.getContentManager()
                                                      val content = contentManager.getFactory().createContent(
                                                        defaultContext.mainPanel, "", false)
                                                      content.setPreferredFocusableComponent(defaultContext.viewer)
                                                      content.putUserData<ScriptGeneratorUI>(
                                                        ScriptGeneratorUI.contextKey, defaultContext)
                                                      contentManager.addContent(content)
                                                      // The UI keeps a reference to the content tab that
                                                      // shows it.
                                                      defaultContext.content = content
                                                      // The UI is disposed together with the project.
                                                      Disposer.register(projectCorrect, defaultContext)
                                                      toolWindow
                                                    }))
  }

  internal fun forgetProjectToolWindow(project: Project) {
    toolWindows.remove(project)
  }
}
