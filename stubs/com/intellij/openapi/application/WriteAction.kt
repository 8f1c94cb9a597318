// Stand-in for the platform's suspending write action: the block runs under the application's write lock.
package com.intellij.openapi.application

import com.intellij.openapi.util.Computable
import com.intellij.util.ThrowableRunnable

suspend fun <T> writeAction(action: () -> T): T = ApplicationManager.getApplication().runWriteAction(Computable { action() })

object WriteAction {
  @JvmStatic
  fun <T, E : Throwable> compute(action: com.intellij.openapi.util.ThrowableComputable<T, E>): T =
    ApplicationManager.getApplication().runWriteAction(Computable { action.compute() })

  /** A block of Kotlin code: the lambda form of [run]. */
  @JvmStatic
  fun run(action: () -> Unit) {
    ApplicationManager.getApplication().runWriteAction(Runnable { action() })
  }

  @JvmStatic
  fun <E : Throwable> run(action: ThrowableRunnable<E>) {
    ApplicationManager.getApplication().runWriteAction(Runnable { action.run() })
  }
}
