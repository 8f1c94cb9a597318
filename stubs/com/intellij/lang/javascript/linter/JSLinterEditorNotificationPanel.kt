// Stand-in for the JavaScript plug-in's linter banner: a file editor's banner telling a linter's file-level problem (kept on
// the editor under the linter's key).
package com.intellij.lang.javascript.linter

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.EditorNotificationPanel
import com.intellij.ui.EditorNotifications
import javax.swing.Icon

abstract class JSLinterEditorNotificationPanel(val inspectionClass: Class<out JSLinterInspection>) : EditorNotifications.Provider<EditorNotificationPanel>() {
  protected abstract fun getFileNotificationKey(): Key<JSLinterFileLevelAnnotation>

  protected abstract fun getIcon(): Icon?

  override fun createNotificationPanel(file: VirtualFile, fileEditor: FileEditor, project: Project): EditorNotificationPanel? {
    val annotation = fileEditor.getUserData(getFileNotificationKey()) ?: return null
    return EditorNotificationPanel(fileEditor, EditorNotificationPanel.Status.Warning).text(annotation.message).also { panel ->
      (annotation.icon ?: getIcon())?.let { panel.icon(it) }
    }
  }
}
