// Stand-in for the platform's modal progress of a coroutine: prints the task's title and runs the block, blocking the caller.
package com.intellij.platform.ide.progress

import javax.swing.JComponent
import kotlinx.coroutines.CoroutineScope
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
  return runBlocking { action() }
}
