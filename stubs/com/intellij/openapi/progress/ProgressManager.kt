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

  /** The indicator of the task that runs in this thread, null outside of one. */
  fun currentIndicator(): ProgressIndicator? = current.get()

  /** Runs the task in the caller's thread under a fresh indicator, printing its title. */
  open fun runProcessWithProgressSynchronously(process: Runnable, title: String, canBeCanceled: Boolean, project: Project?): Boolean {
    println(title)
    val previous = current.get()
    current.set(ProgressIndicatorBase().also { it.start() })
    try { process.run() } finally { current.set(previous) }
    // Always true here, even when the task was cancelled; the platform returns false on cancel.
    // canBeCanceled and project are ignored.
    return true
  }

  /** Runs the process in the caller's thread with the indicator (when one is given) as the thread's. */
  open fun executeProcessUnderProgress(process: Runnable, indicator: ProgressIndicator?) {
    if (indicator == null) return process.run()
    val previous = current.get()
    current.set(indicator)
    try { process.run() } finally { current.set(previous) }
  }

  /** Runs the process in the caller's thread with the indicator as the thread's. */
  open fun runProcess(process: Runnable, indicator: ProgressIndicator?) = executeProcessUnderProgress(process, indicator)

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

    /** The indicator of the task that runs in this thread, null outside of one. */
    @JvmStatic fun getGlobalProgressIndicator(): ProgressIndicator? = current.get()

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

/** Runs the coroutine and waits for it in this thread; it is cancelled when the thread's task is. */
fun <T> runBlockingCancellable(action: suspend kotlinx.coroutines.CoroutineScope.() -> T): T {
  ProgressManager.checkCanceled()
  return kotlinx.coroutines.runBlocking(block = action)
}

/** Runs blocking code under an indicator that is cancelled with the coroutine, so its checkCanceled calls see the cancellation. */
suspend fun <T> blockingContext(action: () -> T): T {
  val job = currentCoroutineContext()[kotlinx.coroutines.Job]
  val indicator = object : ProgressIndicatorBase() {
    override fun checkCanceled() {
      if (job != null && job.isCancelled) cancel()
      super.checkCanceled()
    }
  }
  var result: Result<T>? = null
  ProgressManager.getInstance().executeProcessUnderProgress(Runnable { result = runCatching(action) }, indicator)
  val failure = result!!.exceptionOrNull()
  if (failure is ProcessCanceledException) currentCoroutineContext().ensureActive()
  return result!!.getOrThrow()
}
