// Stand-in for the platform's coroutine read actions: the block runs under the application's read lock.
package com.intellij.openapi.application

import com.intellij.openapi.util.Computable

suspend fun <T> readAction(action: () -> T): T = ApplicationManager.getApplication().runReadAction(com.intellij.openapi.util.Computable { action() })

/**
 * There is no wait for smart mode, unlike the platform's, which waits until indexing ends.
 */
suspend fun <T> smartReadAction(project: com.intellij.openapi.project.Project, action: () -> T): T = readAction(action)

/**
 * The platform's ReadAction: a non-blocking read action here runs the task under the read lock on the calling thread;
 * the older form is a subclass whose [run] sets its result, under the read lock when executed.
 */
abstract class ReadAction<T> {
  protected abstract fun run(result: Result<T>)

  fun execute(): RunResult<T> = RunResult<T>().also { result -> ApplicationManager.getApplication().runReadAction(Runnable { run(result) }) }

  companion object {
    @JvmStatic
    fun <T> nonBlocking(task: java.util.concurrent.Callable<T>): NonBlockingReadAction<T> = NonBlockingReadAction(task)

    @JvmStatic
    fun <T, E : Throwable?> compute(computable: com.intellij.openapi.util.ThrowableComputable<T, E>): T =
      ApplicationManager.getApplication().runReadAction(Computable { computable.compute() })

    @JvmStatic
    fun <E : Throwable> run(action: com.intellij.util.ThrowableRunnable<E>) =
      ApplicationManager.getApplication().runReadAction(Runnable { action.run() })

    /** A read that lasts until the token is finished; the stand-in's application takes its lock in each read call. */
    @JvmStatic
    fun start(): AccessToken = AccessToken()
  }
}

open class Result<T> {
  @Volatile protected var myResult: T? = null

  fun setResult(result: T?) {
    myResult = result
  }
}

class RunResult<T> : Result<T>() {
  fun getResultObject(): T? = myResult
}

open class AccessToken : AutoCloseable {
  open fun finish() {}
  override fun close() = finish()
}

class NonBlockingReadAction<T>(private val task: java.util.concurrent.Callable<T>) {
  /** Nothing expires while the action runs at once in the calling thread. */
  fun expireWhen(expireCondition: java.util.function.BooleanSupplier): NonBlockingReadAction<T> = this

  fun executeSynchronously(): T = ApplicationManager.getApplication().runReadAction(com.intellij.openapi.util.Computable { task.call() })
}

