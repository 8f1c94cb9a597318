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
  println(title)
  if (!SwingUtilities.isEventDispatchThread()) return runBlocking { action() }
  // The block runs in the background while the event thread dispatches, so that the work it hands to that thread runs;
  // the timer's ticks keep the thread from AWT's shutdown when idle, which would end the loop early without a display.
  val work = CoroutineScope(Dispatchers.Default).async { action() }
  while (!work.isCompleted) {
    val loop = java.awt.Toolkit.getDefaultToolkit().systemEventQueue.createSecondaryLoop()
    val tick = javax.swing.Timer(20) { if (work.isCompleted) loop.exit() }.apply { start() }
    loop.enter()
    tick.stop()
  }
  return runBlocking { work.await() }
}
