// Stand-in for the platform's coroutine read actions: the block runs under the application's read lock.
package com.intellij.openapi.application

import com.intellij.openapi.util.Computable

suspend fun <T> readAction(action: () -> T): T = ApplicationManager.getApplication().runReadAction(com.intellij.openapi.util.Computable { action() })

suspend fun <T> smartReadAction(project: com.intellij.openapi.project.Project, action: () -> T): T = readAction(action)

/** The platform's ReadAction: a non-blocking read action here runs the task under the read lock on the calling thread. */
object ReadAction {
  @JvmStatic
  fun <T> nonBlocking(task: java.util.concurrent.Callable<T>): NonBlockingReadAction<T> = NonBlockingReadAction(task)

  @JvmStatic
  fun <T, E : Throwable> compute(computable: com.intellij.openapi.util.ThrowableComputable<T, E>): T =
    ApplicationManager.getApplication().runReadAction(Computable { computable.compute() })

  @JvmStatic
  fun <E : Throwable> run(action: com.intellij.util.ThrowableRunnable<E>) =
    ApplicationManager.getApplication().runReadAction(Runnable { action.run() })
}

class NonBlockingReadAction<T>(private val task: java.util.concurrent.Callable<T>) {
  /** Nothing expires while the action runs at once in the calling thread. */
  fun expireWhen(expireCondition: java.util.function.BooleanSupplier): NonBlockingReadAction<T> = this

  fun executeSynchronously(): T = ApplicationManager.getApplication().runReadAction(com.intellij.openapi.util.Computable { task.call() })
}

