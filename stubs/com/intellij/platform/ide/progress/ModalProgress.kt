// Stand-in for the platform's modal progress of a coroutine: prints the task's title and runs the block, blocking the caller;
// on the event thread, which goes on dispatching events meanwhile.
package com.intellij.platform.ide.progress

import javax.swing.JComponent
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

class ModalTaskOwner private constructor() {
  companion object {
    @JvmStatic
    fun component(component: JComponent): ModalTaskOwner = ModalTaskOwner()
  }
}

class TaskCancellation private constructor() {
  companion object {
    @JvmStatic
    fun cancellable(): TaskCancellation = TaskCancellation()
  }
}

fun <T> runWithModalProgressBlocking(owner: ModalTaskOwner, title: String, cancellation: TaskCancellation, action: suspend CoroutineScope.() -> T): T {
  // Unlike the platform, no modal dialog appears, and the owner and cancellation are ignored.
  println(title)
  if (!SwingUtilities.isEventDispatchThread()) return runBlocking { action() }
  // The block runs in the background while the event thread dispatches, so that the work it hands to that thread runs.
  val work = CoroutineScope(Dispatchers.Default).async { action() }
  dispatchEventsUntil(20) { work.isCompleted }
  return runBlocking { work.await() }
}

/**
 * Dispatches events until [done], which a timer asks every [periodMs]; its ticks also keep AWT from ending the idle event
 * thread, which it does after a second without events when there is no display (and so would end the wait early).
 */
fun dispatchEventsUntil(periodMs: Int, done: () -> Boolean) {
  while (!done()) {
    val loop = java.awt.Toolkit.getDefaultToolkit().systemEventQueue.createSecondaryLoop()
    val tick = javax.swing.Timer(periodMs) { if (done()) loop.exit() }.apply { start() }
    loop.enter()
    tick.stop()
  }
}
