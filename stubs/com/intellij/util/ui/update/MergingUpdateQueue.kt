// Stand-in for the platform's merging update queue: updates queued within a time span run once each (the last of an
// identity), on the UI thread (or a pooled one), until the queue's parent is disposed.
package com.intellij.util.ui.update

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.Timer
import java.util.TimerTask
import javax.swing.JComponent
import javax.swing.SwingUtilities
import kotlin.concurrent.schedule

abstract class Update(val identity: Any, val priority: Int) : Runnable {
  constructor(identity: Any) : this(identity, 999)
}

/**
 * isActive is ignored here; the platform's queue holds updates while inactive.
 */
class MergingUpdateQueue(name: String, private val mergingTimeSpan: Int, isActive: Boolean, modalityStateComponent: JComponent?,
                         parent: Disposable?, activationComponent: JComponent?,
                         private val thread: com.intellij.util.Alarm.ThreadToUse) : Disposable {
  constructor(name: String, mergingTimeSpan: Int, isActive: Boolean, modalityStateComponent: JComponent?, parent: Disposable?)
    : this(name, mergingTimeSpan, isActive, modalityStateComponent, parent, null, com.intellij.util.Alarm.ThreadToUse.SWING_THREAD)

  private val pending = LinkedHashMap<Any, Update>()
  private val timer = Timer(name, true)
  private var scheduled: TimerTask? = null
  @Volatile private var disposed = false

  init {
    if (parent != null) Disposer.register(parent, this)
  }

  fun queue(update: Update) = synchronized(pending) {
    if (disposed) return
    pending[update.identity] = update
    if (scheduled == null) scheduled = timer.schedule(mergingTimeSpan.toLong()) {
      if (thread == com.intellij.util.Alarm.ThreadToUse.SWING_THREAD) SwingUtilities.invokeLater(::flush) else flush()
    }
  }

  /** Runs the queued updates now, in the order of their priority. */
  fun flush() {
    val updates = synchronized(pending) {
      scheduled = null
      pending.values.toList().also { pending.clear() }
    }
    if (!disposed) updates.sortedBy { it.priority }.forEach { it.run() }
  }

  override fun dispose() {
    disposed = true
    timer.cancel()
  }
}
