// Stand-in for the platform's status bar popup widget of the current editor: its state is worked out by [update] for the
// selected file (none here) and kept; no status bar shows it.
package com.intellij.openapi.wm.impl.status

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.ListPopup
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.StatusBarWidget
import com.intellij.util.messages.MessageBusConnection
import javax.swing.Icon
import kotlinx.coroutines.CoroutineScope

abstract class EditorBasedStatusBarPopup(private val project: Project, private val isWriteableFileRequired: Boolean,
                                         private val scope: CoroutineScope) : StatusBarWidget {
  private var connection: MessageBusConnection? = null

  /** The state shown last. */
  var state: WidgetState = WidgetState.HIDDEN
    private set

  fun getProject(): Project = project
  fun getScope(): CoroutineScope = scope

  protected abstract fun getWidgetState(file: VirtualFile?): WidgetState
  protected open fun registerCustomListeners(connection: MessageBusConnection) {}
  protected abstract fun createPopup(context: DataContext): ListPopup?
  protected abstract fun createInstance(project: Project): StatusBarWidget

  /** Connects the widget's listeners to the project's bus (the status bar does it when it shows the widget). */
  fun install() {
    if (connection == null) connection = project.messageBus.connect(this).also { registerCustomListeners(it) }
  }

  override fun install(statusBar: com.intellij.openapi.wm.StatusBar) = install()

  /** The widget shows its state's text, which no presentation of the status bar's kinds carries here. */
  override fun getPresentation(type: StatusBarWidget.PlatformType): StatusBarWidget.WidgetPresentation? = null

  /** Works the state out again for the selected file (none here). */
  fun update() {
    // Always asks for a null file; the platform asks for the selected editor's file.
    state = getWidgetState(null)
  }

  /** The popup a click on the widget opens. */
  fun showPopup(context: DataContext): ListPopup? = if (state.isActionEnabled) createPopup(context) else null

  open class WidgetState(val toolTip: String?, val text: String?, val isActionEnabled: Boolean) {
    var icon: Icon? = null

    companion object {
      @JvmField val HIDDEN: WidgetState = WidgetState(null, null, false)
    }
  }
}
