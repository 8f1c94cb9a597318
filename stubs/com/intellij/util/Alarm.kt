// Stand-in for the platform's Alarm: requests run after a delay on a pooled thread (or Swing's), dropped once the alarm's
// parent is disposed.
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Every Alarm in this stub shares one daemon scheduler thread, and Swing-thread requests go
 * straight to SwingUtilities.invokeLater with no modality state, unlike the platform's Alarm.
 */
class Alarm(private val threadToUse: ThreadToUse, parentDisposable: Disposable?) : Disposable {
  enum class ThreadToUse { SWING_THREAD, POOLED_THREAD }

  constructor() : this(ThreadToUse.SWING_THREAD, null)

  private val requests = java.util.concurrent.CopyOnWriteArrayList<ScheduledFuture<*>>()

  @Volatile
  var isDisposed: Boolean = false
    private set

  init {
    if (parentDisposable != null) Disposer.register(parentDisposable, this)
  }

  fun addRequest(request: Runnable, delayMillis: Long) {
    if (isDisposed) return
    val run = Runnable { if (!isDisposed) if (threadToUse == ThreadToUse.SWING_THREAD) javax.swing.SwingUtilities.invokeLater(request) else request.run() }
    requests += SCHEDULER.schedule(run, delayMillis, TimeUnit.MILLISECONDS)
    requests.removeIf { it.isDone }
  }

  fun addRequest(request: Runnable, delayMillis: Int) = addRequest(request, delayMillis.toLong())

  fun cancelAllRequests(): Int {
    val count = requests.count { it.cancel(false) }
    requests.clear()
    return count
  }

  override fun dispose() {
    isDisposed = true
    cancelAllRequests()
  }

  private companion object {
    val SCHEDULER = Executors.newScheduledThreadPool(1) { r -> Thread(r, "Alarm").apply { isDaemon = true } }
  }
}
