package com.intellij.docker.action

import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.i18n.DockerBundle
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * An action on the Docker runtimes selected in the Services view, run as a coroutine of the application's Docker scope.
 * A failure is shown as a notification.
 */
abstract class DockerRuntimeAsyncAction : AnAction(), DumbAware {
  abstract suspend fun actionPerformed(e: AnActionEvent, project: Project)

  final override fun actionPerformed(e: AnActionEvent) {
    // Without a project there is nowhere to notify, so the action does nothing.
    val project = e.project ?: return
    // Runs in the application's Docker scope, so the work outlives the action event.
    launch(DockerMainCoroutineScopeHolder.getInstance().scope, e, project)
  }

  /** Starts the action in [scope]; the job ends when the action did. */
  fun launch(scope: CoroutineScope, e: AnActionEvent, project: Project): Job = scope.launch {
    try {
      actionPerformed(e, project)
    }
    catch (t: Throwable) {
      // Cancellation is rethrown so the coroutine ends as cancelled, with no notification.
      if (t is kotlinx.coroutines.CancellationException) throw t
      // The title names the action by its text, or by its class name when it has none. The body
      // falls back to the throwable's string when it has no message.
      Notification("Docker", DockerBundle.message("DockerRuntimeAsyncAction.failed", templateText ?: javaClass.simpleName),
                   t.message ?: t.toString(), NotificationType.ERROR).notify(project)
    }
  }
}
