// Stand-in for the platform's modal progress of a coroutine: prints the task's title and runs the block, blocking the caller.
package com.intellij.platform.ide.progress

import javax.swing.JComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

class ModalTaskOwner private constructor(val component: JComponent?) {
  companion object {
    @JvmStatic
    fun component(component: JComponent): ModalTaskOwner = ModalTaskOwner(component)
  }
}

class TaskCancellation private constructor(val isCancellable: Boolean) {
  companion object {
    @JvmStatic
    fun cancellable(): TaskCancellation = TaskCancellation(true)
  }
}

fun <T> runWithModalProgressBlocking(owner: ModalTaskOwner, title: String, cancellation: TaskCancellation, action: suspend CoroutineScope.() -> T): T {
  println(title)
  return runBlocking { action() }
}
