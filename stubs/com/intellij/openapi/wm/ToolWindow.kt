// Stand-in for the platform's tool windows: a tool window is a Swing frame with one tab per content.
package com.intellij.openapi.wm

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.ui.content.ContentManager
import javax.swing.Icon

open class ToolWindow(val id: String, val project: Project) {
  val disposable: Disposable = Disposer.newDisposable()
  val contentManager: ContentManager = ContentManager()
  val contentManagerIfCreated: ContentManager? get() = contentManager
  var isToHideOnEmptyContent: Boolean = true
  private var title: String? = null
  private var stripeTitle: String? = null
  private var icon: Icon? = null

  fun setTitle(title: String?) {
    this.title = title
  }

  fun setStripeTitle(title: String) {
    stripeTitle = title
  }

  fun setIcon(icon: Icon) {
    this.icon = icon
  }

  var isAvailable: Boolean = true
    private set

  /** Shows the window; the stand-in has nothing to show, so it runs the callback at once. */
  fun activate(runnable: Runnable?) {
    project.messageBus.syncPublisher(com.intellij.openapi.wm.ex.ToolWindowManagerListener.TOPIC).toolWindowShown(this)
    runnable?.run()
  }

  fun activate(runnable: Runnable?, autoFocusContents: Boolean, forced: Boolean) = activate(runnable)

  fun setAvailable(available: Boolean, runnable: Runnable?) {
    isAvailable = available
    runnable?.run()
  }

  fun hide(runnable: Runnable?) {
    runnable?.run()
  }
}

interface ToolWindowFactory {
  fun init(toolWindow: ToolWindow) {}
  fun createToolWindowContent(project: Project, toolWindow: ToolWindow)
  suspend fun isApplicableAsync(project: Project): Boolean = true
}
