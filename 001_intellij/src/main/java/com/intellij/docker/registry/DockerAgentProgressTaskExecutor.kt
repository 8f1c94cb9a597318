/*
 * Runs a progress-reporting engine task: it logs the title, hands the task a callback that logs
 * each progress item, and turns the outcome into one notification, informational on success and an
 * error with the failure's message otherwise.
 */
package com.intellij.docker.registry

import com.intellij.docker.agent.progress.DockerResponseItem
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.util.concurrent.CompletableFuture

/**
 * Runs an engine task that reports progress, and tells the user when it is done or failed.
 */
@Service
class DockerAgentProgressTaskExecutor {
  fun performAsyncWithNotification(project: Project, title: String, successMessage: String,
                                   task: ((DockerResponseItem) -> Unit) -> CompletableFuture<Unit>): CompletableFuture<Unit> {
    logger.info(title)
    // A task that throws instead of returning a future is turned into a failed future, so it gets
    // the same error notification.
    val future = try {
      // Items without a status are not logged; an id is put first, as in "abc: Pushing".
      task { item -> item.status?.let { logger.info(listOfNotNull(item.id, it).joinToString(": ")) } }
    }
    catch (e: Exception) {
      CompletableFuture.failedFuture(e)
    }
    // The returned future completes after the notification, with the task's result or failure.
    return future.whenComplete { _, error ->
      if (error == null) Notification("Docker", title, successMessage, NotificationType.INFORMATION).notify(project)
      else Notification("Docker", title, error.message ?: error.toString(), NotificationType.ERROR).notify(project)
    }
  }

  companion object {
    private val logger = Logger.getInstance(DockerAgentProgressTaskExecutor::class.java)

    @JvmStatic
    fun getInstance(): DockerAgentProgressTaskExecutor = service()
  }
}
