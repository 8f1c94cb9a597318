/*
 * Supplies an editor banner suggesting a Node.js download for JavaScript, TypeScript, Flow and
 * HTML files that sit under a package.json when the project's interpreter does not resolve and the
 * project is local. The banner offers a download through NodeDownloadDialog and
 * NodeDownloadService, a link to the interpreter settings, and a close button that turns the
 * banner off for the whole project through a PropertiesComponent flag. After each action the
 * provider asks EditorNotifications to refresh, which calls collectNotificationData again so the
 * banner disappears once its conditions no longer hold.
 */
package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.execution.wsl.WslPath
import com.intellij.ide.util.PropertiesComponent
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.settings.NodeSettingsConfigurable
import com.intellij.lang.html.HTMLLanguage
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.dialects.ECMA6LanguageDialect
import com.intellij.lang.javascript.psi.util.JSProjectUtil
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.EditorNotificationPanel
import com.intellij.ui.EditorNotificationProvider
import com.intellij.ui.EditorNotifications
import icons.JavaScriptLanguageIcons
import java.util.function.Function
import javax.swing.JComponent

class NodeDownloadEditorNotificationProvider : EditorNotificationProvider {
  override fun collectNotificationData(project: Project, file: VirtualFile): Function<in FileEditor, out JComponent?>? {
    // Returning null means no panel is built for this file.
    if (!isFileAccepted(file)) return null

    if(!isNotificationAllowed(project)) return null

    // The file needs a package.json in its own directory or one above it, up to the content root.
    val packageJsonFile = JSProjectUtil.findFileUpToContentRoot(project, file, "package.json") ?: return null
    val nodeJsInterpreterManager = NodeJsInterpreterManager.getInstance(project)
    // A reference that resolves means a usable interpreter exists; WSL projects are also excluded.
    if (nodeJsInterpreterManager.interpreterRef.resolve(project) != null || !isLocalProject(project)) return null
    // Kept so the action handlers can refresh the panels of this provider.
    val notificationProvider = this
    // The panel itself is created only when the returned function is applied to an editor.
    return Function<FileEditor, JComponent?> { fileEditor ->
      val panel = EditorNotificationPanel(fileEditor, EditorNotificationPanel.Status.Warning)
      panel.text(JavaScriptBundle.message("node.download.editor.suggestion", ApplicationInfo.getInstance().versionName))
      panel.icon(JavaScriptLanguageIcons.Nodejs.Nodejs)
      panel.createActionLabel(JavaScriptBundle.message("node.interpreter.download")) {
        // A cancelled dialog returns null, and the action ends without downloading.
        val (versionInfo, downloadLocation) = NodeDownloadDialog(project).provideVersionAndPath() ?: return@createActionLabel
        val nodeDownloadService = project.service<NodeDownloadService>()
        nodeDownloadService.download(
          versionInfo.version,
          downloadLocation
        ) { nodeInterpreter ->
          nodeDownloadService.defaultHandler().accept(nodeInterpreter)
          EditorNotifications.getInstance(project).updateNotifications(notificationProvider)
        }
      }
      panel.createActionLabel(JavaScriptBundle.message("node.js.configure.interpreter", "Node.js")) {
        NodeSettingsConfigurable.showSettingsDialog(project)
        // The refresh re-evaluates the banner after the settings call returns.
        EditorNotifications.getInstance(project).updateNotifications(notificationProvider)
      }
      // Closing sets the project flag, so the banner is hidden in every file, not only this
      // editor.
      panel.setCloseAction { disableNotification(project) }
      panel
    }
  }

  private fun disableNotification(project: Project) {
    // Stores true under the same key and with the same false default that isNotificationAllowed
    // reads.
    PropertiesComponent.getInstance(project).setValue("disable.download.node.interpreter.editor.notification", true, false)
    EditorNotifications.getInstance(project).updateNotifications(this)
  }

  private fun isNotificationAllowed(project: Project): Boolean {
    val isNotificationDisabled = PropertiesComponent.getInstance(project).getBoolean("disable.download.node.interpreter.editor.notification", false)
    return !isNotificationDisabled
  }

  private fun isFileAccepted(file: VirtualFile) =
    when ((FileTypeRegistry.getInstance().getFileTypeByFileName(file.nameSequence) as? LanguageFileType)?.language) {
      JavascriptLanguage.INSTANCE, ECMA6LanguageDialect.getInstance(), JavaScriptSupportLoader.TYPESCRIPT,
      JavaScriptSupportLoader.FLOW_JS, JavaScriptSupportLoader.TYPESCRIPT_JSX -> true
      is HTMLLanguage -> true
      else -> false
    }

  /**
   * The same locality rule as the balloon notification: no project directory or a WSL UNC path
   * means not local.
   */
  private fun isLocalProject(project: Project): Boolean = ReadAction.compute<Boolean, RuntimeException> {
    val projectDir = if (project.isDisposed) null
    else {
      ProjectUtil.guessProjectDir(project)
    }
    projectDir != null && !WslPath.isWslUncPath(projectDir.path)
  }

}
