/*
 * Lets the user pick a project and builds a command line that runs this IDE's starter with
 * project-with-shared-caches and the quoted project path. It then copies the command to the
 * clipboard and shows an information notification. On Windows the command gets an '&' prefix and
 * the notification uses different text. On macOS the starter's bundle path is resolved to the
 * launcher inside it.
 */
package com.intellij.indexing.shared.turbocharger

import com.intellij.execution.CommandLineUtil
import com.intellij.ide.actions.OpenProjectFileChooserDescriptor
import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationNamesInfo
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.layout.chooseFile
import com.intellij.util.Restarter
import java.awt.datatransfer.StringSelection
import java.nio.file.Path

class BuildTurbochargedIndexCmdAction : DumbAwareAction() {
  override fun actionPerformed(e: AnActionEvent) {
    val descriptor = OpenProjectFileChooserDescriptor(false)
      .withTitle(SharedIndexesBundle.message("shared.index.choose.project.command.line.copied"))
    // Nothing is copied or shown unless the user actually chooses a file.
    chooseFile(descriptor, e) { chosenFile ->
      val cmd = command(chosenFile)
      CopyPasteManager.getInstance().setContents(StringSelection(cmd))
      NotificationGroupManager.getInstance()
        .getNotificationGroup("Shared Indexes Cmd")
        .createNotification(notificationContent(), NotificationType.INFORMATION)
        .notify(e.project)
    }
  }

  private fun command(chosenFile: VirtualFile): String {
    // Throws if the chosen file has no canonical path.
    val projectPath = CommandLineUtil.posixQuote(chosenFile.canonicalPath!!)
    val starterPath = Restarter.getIdeStarter()?.let { CommandLineUtil.posixQuote(it.findDirectExecutable().toAbsolutePath().toString()) }
    val cmd = starterPath + " project-with-shared-caches " + projectPath
    // In PowerShell a command that starts with a quoted path is treated as a string, so the '&'
    // prefix makes it run the quoted executable instead.
    return if (SystemInfo.isWindows) "& " + cmd else cmd
  }

  @NlsContexts.NotificationContent
  private fun notificationContent(): String {
    // The Windows text comes from its own bundle key so that it can match the PowerShell form of
    // the command.
    return if (SystemInfo.isWindows) SharedIndexesBundle.message("shared.index.command.line.copied.ps")
    else SharedIndexesBundle.message("shared.index.command.line.copied")
  }

  // On macOS the starter is the .app bundle; the actual launcher lives in Contents/MacOS
  private fun Path.findDirectExecutable(): Path {
    return if (SystemInfo.isMac) {
      resolve("Contents")
        .resolve("MacOS")
        .resolve(ApplicationNamesInfo.getInstance().scriptName)
    }
    else this
  }
}
