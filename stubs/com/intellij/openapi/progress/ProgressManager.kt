// Stand-in for the platform's progress and cancellation: cancellation follows the coroutine or the
// thread's interrupt flag or the indicator of the task that runs in the thread; tasks run in the caller's thread.
package com.intellij.openapi.progress

import com.intellij.openapi.project.Project
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

class ProcessCanceledException : RuntimeException()

open class ProgressManager {
  /** The indicator of the task that runs in this thread. */
  open val progressIndicator: ProgressIndicator get() = current.get() ?: EmptyProgressIndicator()

  /** Runs the task in the caller's thread under a fresh indicator, printing its title. */
  open fun runProcessWithProgressSynchronously(process: Runnable, title: String, canBeCanceled: Boolean, project: Project?): Boolean {
    println(title)
    val previous = current.get()
    current.set(ProgressIndicatorBase().also { it.start() })
    try { process.run() } finally { current.set(previous) }
    return true
  }

  /** Runs the task in the caller's thread under a fresh indicator, printing its title. */
  open fun run(task: Task) {
    println(task.title)
    val previous = current.get()
    val indicator = ProgressIndicatorBase().also { it.start() }
    current.set(indicator)
    try { task.run(indicator) } finally { current.set(previous); indicator.stop() }
  }

  companion object {
    private val current = ThreadLocal<ProgressIndicator?>()
    private val instance = ProgressManager()
    @JvmStatic fun getInstance(): ProgressManager = instance

    @JvmStatic
    fun checkCanceled() {
      if (Thread.currentThread().isInterrupted) throw ProcessCanceledException()
      current.get()?.checkCanceled()
    }
  }
}

suspend fun <T> coroutineToIndicator(action: () -> T): T {
  currentCoroutineContext().ensureActive()
  return action()
}

fun <T> blockingContextToIndicator(action: () -> T): T = action()

fun <T> blockingContext(action: () -> T): T = action()
