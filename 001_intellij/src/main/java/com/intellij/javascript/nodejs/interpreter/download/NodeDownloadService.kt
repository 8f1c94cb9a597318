/*
 * Downloads and unpacks a requested Node.js version into a folder, then checks it by asking the
 * new interpreter for its version, and reports the result through a notification and a callback.
 * download launches the work on the project service's scope. runUnderProgress shows either modal
 * progress tied to a Swing component or background progress. onDownloadComplete compares the
 * fetched version with the one requested. Any exception, cancellation included, ends with an error
 * notification and the callback receiving null.
 */
package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.javascript.nodejs.interpreter.NodeInterpreterNotificationService
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.coroutineToIndicator
import com.intellij.openapi.project.Project
import com.intellij.platform.ide.progress.ModalTaskOwner
import com.intellij.platform.ide.progress.TaskCancellation
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.util.ExceptionUtil
import com.intellij.util.text.SemVer
import java.nio.file.Path
import java.util.concurrent.CancellationException
import java.util.function.Consumer
import javax.swing.JComponent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.Nls

@Service(Service.Level.PROJECT)
class NodeDownloadService(
  private val project: Project,
  private val coroutineScope: CoroutineScope,
) {
  /**
   * Coroutines launched in the returned scope share the service scope's job, so they end with it;
   * only their name differs.
   */
  fun childScope(name: String): CoroutineScope {
    return coroutineScope + CoroutineName(name)
  }

  private val notificationService: NodeInterpreterNotificationService
    get() = NodeInterpreterNotificationService.getInstance(project)

  /**
   * Used when the caller passes no callback: a checked interpreter becomes the project's Node.js
   * interpreter, while null leaves the setting unchanged.
   */
  fun defaultHandler(): Consumer<NodeJsInterpreter?> {
    return Consumer { if (it != null) NodeJsInterpreterManager.getInstance(project).setInterpreterRef(it.toRef()) }
  }

  fun download(version: SemVer,
               downloadLocation: Path,
               component: JComponent? = null,
               done: Consumer<NodeJsInterpreter?> = defaultHandler()) {
    // Returns at once; the outcome reaches the caller only through done.
    coroutineScope.launch {
      try {
        val interpreter = runUnderProgress(component, JavaScriptBundle.message("node.download.node.archive", version)) {
          // coroutineToIndicator lets the indicator-based download report progress and see this
          // coroutine's cancellation.
          coroutineToIndicator {
            NodeDownloadUtil.downloadAndExtract(version, downloadLocation)
          }
        }

        // Failures during the version check also land in the catch below.
        onDownloadComplete(version, interpreter, component, done)
      }
      catch (e: Exception) {
        // Any modality lets the notification and callback run even while a modal dialog is
        // showing.
        withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
          notificationService.showNotificationAboutDownload(version, toHumanReadableErrorMessage(e))
          done.accept(null)
        }
      }
    }
  }

  /**
   * Both cancellation types map to one fixed message. Other exceptions use their own message, or
   * the broken-installation text when they have none.
   */
  private fun toHumanReadableErrorMessage(e: Exception): String = when (e) {
    is ProcessCanceledException, is CancellationException -> {
      JavaScriptBundle.message("node.download.download.cancelled.error")
    }
    else -> {
      ExceptionUtil.getMessage(e) ?: JavaScriptBundle.message("node.download.broken.installation.error")
    }
  }

  private suspend fun onDownloadComplete(version: SemVer, interpreter: NodeJsLocalInterpreter, component: JComponent?, done: Consumer<NodeJsInterpreter?>) {
    val fetchedVersion: SemVer? = runUnderProgress(component, JavaScriptBundle.message("node.download.fetching.version", version)) {
      fetchVersion(interpreter)
    }

    withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      // A null fetched version never equals the requested one, so an unreadable version counts as
      // broken. Asking for 20.11.0 and reading 20.10.0 also takes the else branch.
      if (fetchedVersion == version) {
        done.accept(interpreter)
        notificationService.showNotificationAboutDownload(version, null)
      }
      else {
        logger<CoroutineScope>().warn("Downloaded Node.js $version, but fetched version is $fetchedVersion")
        notificationService.showNotificationAboutDownload(version, JavaScriptBundle.message("node.download.broken.installation.error"))
        done.accept(null)
      }
    }
  }

  /**
   * With a component, the work runs as cancellable modal progress, started on the EDT in that
   * component's modality. Without one, it runs as cancellable background progress.
   */
  private suspend fun <T> runUnderProgress(component: JComponent?, @Nls title: String, action: suspend CoroutineScope.() -> T): T {
    if (component != null) {
      val modality = ModalityState.stateForComponent(component)
      return withContext(Dispatchers.EDT + modality.asContextElement()) {
        runWithModalProgressBlocking(ModalTaskOwner.component(component), title, TaskCancellation.cancellable(), action)
      }
    }
    else {
      return withBackgroundProgress(project, title, true) {
        // run action on IO pool
        withContext(Dispatchers.IO, action)
      }
    }
  }

  /**
   * Turns the callback-style version query into a suspend call; await resumes once the callback
   * completes the deferred.
   */
  private suspend fun fetchVersion(interpreter: NodeJsInterpreter): SemVer? {
    val future = CompletableDeferred<SemVer?>()
    interpreter.fetchVersion { version -> future.complete(version) }
    val newVersion = future.await()
    return newVersion
  }
}
