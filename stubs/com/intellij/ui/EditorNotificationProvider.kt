// Stand-in for the platform's editor banners: a provider's panel for a file's editor, shown as a Swing panel of text and links.
package com.intellij.ui

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.awt.FlowLayout
import java.util.function.Function
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/** Asked for each file an editor opens; null means no banner. */
interface EditorNotificationProvider {
  fun collectNotificationData(project: Project, file: VirtualFile): Function<in FileEditor, out JComponent?>?
}

open class EditorNotificationPanel(val fileEditor: FileEditor?, val status: Status) : JPanel(FlowLayout(FlowLayout.LEFT)) {
  enum class Status { Warning }

  constructor(background: java.awt.Color) : this(null, Status.Warning) { this.background = background }

  private val label = JLabel().also { add(it) }

  var text: String
    get() = label.text
    set(value) { label.text = value }
  val links: MutableList<com.intellij.ui.components.ActionLink> = mutableListOf()

  fun text(text: String): EditorNotificationPanel = apply { label.text = text }

  fun icon(icon: Icon): EditorNotificationPanel = apply { label.icon = icon }

  fun createActionLabel(text: String, action: Runnable): com.intellij.ui.components.ActionLink =
    com.intellij.ui.components.ActionLink(text) { action.run() }.also { links += it; add(it) }

  fun setCloseAction(action: Runnable) {
    add(com.intellij.ui.components.ActionLink("×") { action.run() })
  }
}

/** The banners of open editors; no editor shows banners here, so updating asks no provider again. */
class EditorNotifications private constructor() {
  fun updateNotifications(provider: EditorNotificationProvider) {}

  /** The old banner provider of a project (`editorNotificationProvider` extensions registered on its area). */
  abstract class Provider<T : JComponent> {
    abstract fun getKey(): com.intellij.openapi.util.Key<T>
    abstract fun createNotificationPanel(file: VirtualFile, fileEditor: FileEditor, project: Project): T?
  }

  companion object {
    @JvmField
    val EXTENSION_POINT_NAME: com.intellij.openapi.extensions.ExtensionPointName<Provider<*>> =
      com.intellij.openapi.extensions.ExtensionPointName("com.intellij.editorNotificationProvider")

    private val instance = EditorNotifications()

    /**
     * One instance for all projects here; the platform keeps one per project.
     */
    @JvmStatic
    fun getInstance(project: Project): EditorNotifications = instance
  }
}
