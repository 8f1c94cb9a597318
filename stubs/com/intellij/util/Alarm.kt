// Stand-in for the platform's Alarm: requests run once after their delay, on a pooled thread or on the Swing thread,
// until the alarm (or the disposable it was made with) is disposed.
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

open class Alarm @JvmOverloads constructor(private val threadToUse: ThreadToUse = ThreadToUse.SWING_THREAD, parentDisposable: Disposable? = null) : Disposable {
  enum class ThreadToUse { SWING_THREAD, POOLED_THREAD }

  private val requests = CopyOnWriteArrayList<ScheduledFuture<*>>()
  @Volatile var isDisposed: Boolean = false
    private set

  init {
    if (parentDisposable != null) Disposer.register(parentDisposable, this)
  }

  fun addRequest(request: Runnable, delayMillis: Long) {
    if (isDisposed) return
    requests.removeIf { it.isDone }
    requests += scheduler.schedule({
      if (!isDisposed) {
        if (threadToUse == ThreadToUse.SWING_THREAD) javax.swing.SwingUtilities.invokeLater(request) else request.run()
      }
    }, delayMillis, TimeUnit.MILLISECONDS)
  }

  fun addRequest(request: Runnable, delayMillis: Int) = addRequest(request, delayMillis.toLong())

  fun cancelAllRequests(): Int {
    val cancelled = requests.count { it.cancel(false) }
    requests.clear()
    return cancelled
  }

  override fun dispose() {
    isDisposed = true
    cancelAllRequests()
  }

  private companion object {
    val scheduler = Executors.newScheduledThreadPool(2) { r -> Thread(r, "Alarm").apply { isDaemon = true } }
  }
}
