/*
 * Shows a balloon notification when the project has a Node.js interpreter reference that does not
 * resolve and the project directory is local rather than a WSL UNC path, and hides it once the
 * reference resolves. Each check runs on a pooled thread under a read action, and showing is
 * posted back to the EDT. An interpreter change listener registered at construction only ever
 * hides the notification, so showing happens only through explicit showIfUnresolved calls.
 */
package com.intellij.javascript.nodejs.interpreter

import com.intellij.execution.wsl.WslPath
import com.intellij.javascript.nodejs.settings.NodeSettingsConfigurable
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.notification.NotificationType
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.util.concurrency.annotations.RequiresEdt

internal class UnresolvedProjectInterpreterNotification(private val project: Project, parentDisposable: Disposable) {

  /**
   * Tracks the notification last bound by showNotification; both public methods consult it before
   * starting an asynchronous check.
   */
  private val currentNotification = NotificationInfo()

  init {
    // Lives as long as parentDisposable; every interpreter change re-checks whether a shown
    // notification can be removed.
    NodeJsInterpreterManager.getInstance(project).addChangeListener(
      {
        hideIfResolved()
      },
      parentDisposable
    )
  }

  fun showIfUnresolved() {
    if (!currentNotification.isShowing()) {
      calcNotificationStatus {
        if (it) {
          // The consumer runs on the pooled thread, so the notification is built on the EDT, and
          // the project.disposed condition drops the request if the project closes first.
          ApplicationManager.getApplication().invokeLater({ showNotification() }, project.disposed)
        }
      }
    }
  }

  fun hideIfResolved() {
    if (currentNotification.isShowing()) {
      calcNotificationStatus {
        if (!it) {
          currentNotification.hide()
        }
      }
    }
  }

  private fun calcNotificationStatus(consumer: (Boolean) -> Unit) {
    ApplicationManager.getApplication().executeOnPooledThread {
      // Yields null for a disposed project, which makes the status false.
      val interpreterRef = ReadAction.compute<NodeJsInterpreterRef?, RuntimeException> {
        if (project.isDisposed()) null
        else {
          NodeJsInterpreterManager.getInstance(project).getInterpreterRef()
        }
      }
      // True only when a reference is set, it fails to resolve, and the project is local; with no
      // interpreter configured at all the status is false and nothing is shown.
      consumer((interpreterRef != null && interpreterRef.resolve(project) == null && isLocalProject()))
    }
  }

  @RequiresEdt
  private fun showNotification() {
    thisLogger().info("Showing notification about unresolved project Node.js interpreter")
    // Two showIfUnresolved calls can both pass the isShowing check before either posts its
    // notification, so any earlier one is removed first.
    currentNotification.hide()

    val content: String = JavaScriptBundle.message(
      "unresolved.project.interpreter.notification.content",
      ApplicationInfo.getInstance().versionName
    )
    val notification = getNotificationGroup().createNotification(content, NotificationType.INFORMATION)

    notification.addAction(createDownloadNodeAction())
    // The configure action receives a callback that expires this notification.
    notification.addAction(NodeSettingsConfigurable.createConfigureInterpreterAction(project) { notification.expire() })
    notification.notify(project)

    currentNotification.bindTo(notification)
  }

  private fun createDownloadNodeAction(): OpenLinkInBrowser {
    val targetUrl = JavaScriptBundle.message("unresolved.project.interpreter.notification.download.action.url")
    val actionName = JavaScriptBundle.messagePointer("unresolved.project.interpreter.notification.download.action.text")
    return OpenLinkInBrowser(targetUrl, actionName)
  }

  private fun isLocalProject(): Boolean = ReadAction.compute<Boolean, RuntimeException> {
    val projectDir = if (project.isDisposed()) null
    else {
      ProjectUtil.guessProjectDir(project)
    }
    // A missing project directory or a WSL UNC path counts as not local.
    projectDir != null && !WslPath.isWslUncPath(projectDir.path)
  }
}
