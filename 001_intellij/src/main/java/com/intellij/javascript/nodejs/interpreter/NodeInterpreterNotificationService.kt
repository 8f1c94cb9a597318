/*
 * Shows a project's notification about how a Node.js download ended: an information notice when no
 * error message is given, otherwise an error notice that carries the message as its content. The
 * service is fetched per project through getInstance, and each call posts one notification under
 * the same group.
 */
package com.intellij.javascript.nodejs.interpreter

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.text.SemVer

/** The project's notifications about its Node.js interpreter. */
@Service(Service.Level.PROJECT)
class NodeInterpreterNotificationService(private val project: Project) {
  /** Tells how a download ended: done when [errorMessage] is null, else failed with that message. */
  fun showNotificationAboutDownload(version: SemVer, errorMessage: String?) {
    // A null errorMessage picks the "done" title with empty content; any non-null message, even an
    // empty one, picks the error branch.
    val notification = if (errorMessage == null) {
      Notification(GROUP_ID, JavaScriptBundle.message("node.download.notification.done", version), "", NotificationType.INFORMATION)
    }
    else {
      Notification(GROUP_ID, JavaScriptBundle.message("node.download.notification.failed", version), errorMessage, NotificationType.ERROR)
    }
    notification.notify(project)
  }

  companion object {
    /**
     * Both the success and the failure notifications are posted under this group id.
     */
    private const val GROUP_ID = "Node.js Interpreter"

    @JvmStatic
    fun getInstance(project: Project): NodeInterpreterNotificationService = project.service()
  }
}
