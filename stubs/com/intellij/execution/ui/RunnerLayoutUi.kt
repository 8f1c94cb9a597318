// Stand-in for the platform's runner layout (the tabs of a run's or console's tool window content): a content manager
// whose component is the layout, disposed with its parent.
package com.intellij.execution.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManager
import javax.swing.JComponent

class RunnerLayoutUi private constructor(val title: String) : Disposable {
  val contentManager: ContentManager = ContentManager()
  val component: JComponent get() = contentManager.component
  var isDisposed: Boolean = false
    private set

  /** The layout's options: its actions (restore, ...) as a group, empty here. */
  val options: Options = Options()

  class Options {
    val layoutActions: com.intellij.openapi.actionSystem.AnAction = com.intellij.openapi.actionSystem.DefaultActionGroup()
  }

  fun findContent(id: String): Content? = contentManager.contents.firstOrNull { it.displayName == id }

  fun createContent(contentId: String, component: JComponent, displayName: String, icon: javax.swing.Icon?,
                    toFocus: JComponent?): Content =
    Content(component, displayName).also { it.icon = icon; it.setPreferredFocusableComponent(toFocus) }

  fun addContent(content: Content): Content = content.also { contentManager.addContent(it) }

  override fun dispose() {
    isDisposed = true
  }

  class Factory private constructor() {
    /**
     * runnerId and runnerTitle are ignored; the layout's title is the session name.
     */
    fun create(runnerId: String, runnerTitle: String, sessionName: String, parent: Disposable): RunnerLayoutUi =
      RunnerLayoutUi(sessionName).also { Disposer.register(parent, it) }

    companion object {
      private val instance = Factory()

      @JvmStatic
      fun getInstance(project: Project): Factory = instance
    }
  }
}
