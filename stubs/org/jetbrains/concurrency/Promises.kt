// Stand-in for the platform's promises: a promise over a CompletableFuture, and its helpers.
package org.jetbrains.concurrency

import com.intellij.openapi.diagnostic.Logger
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

interface Promise<T> {
  fun onSuccess(handler: (T) -> Unit): Promise<T>
  fun onError(handler: (Throwable) -> Unit): Promise<T>
  fun blockingGet(timeout: Int, timeUnit: TimeUnit): T?

  /** A promise of [done]'s result on this one's. */
  fun <R> then(done: (T) -> R): Promise<R>

  /** A promise that completes with the promise [done] gives on this one's result. */
  fun <R> thenAsync(done: (T) -> Promise<R>): Promise<R>
}

open class AsyncPromise<T> : Promise<T> {
  private val future = CompletableFuture<T>()

  fun setResult(result: T) {
    future.complete(result)
  }

  fun setError(error: Throwable) {
    future.completeExceptionally(error)
  }

  override fun onSuccess(handler: (T) -> Unit): Promise<T> = apply { future.thenAccept(handler) }

  override fun onError(handler: (Throwable) -> Unit): Promise<T> = apply { future.exceptionally { handler(it); null } }

  override fun blockingGet(timeout: Int, timeUnit: TimeUnit): T? = future.get(timeout.toLong(), timeUnit)

  fun cancel() {
    future.cancel(false)
  }

  /**
   * If done throws, the promise returned here never settles, while the platform's promise is
   * rejected with that error.
   */
  override fun <R> then(done: (T) -> R): Promise<R> = AsyncPromise<R>().also { next ->
    future.whenComplete { value, error -> if (error != null) next.setError(error) else next.setResult(done(value)) }
  }

  override fun <R> thenAsync(done: (T) -> Promise<R>): Promise<R> = AsyncPromise<R>().also { next ->
    future.whenComplete { value, error ->
      if (error != null) next.setError(error) else done(value).onSuccess(next::setResult).onError(next::setError)
    }
  }
}

object Promises {
  @JvmStatic
  fun errorIfNotMessage(logger: Logger, e: Throwable): Boolean {
    logger.error(e)
    return true
  }

  @JvmStatic
  fun <T> resolvedPromise(result: T): Promise<T> = AsyncPromise<T>().also { it.setResult(result) }

  @JvmStatic
  fun <T> resolvedPromise(): Promise<T?> = resolvedPromise(null)

  @JvmStatic
  fun <T> rejectedPromise(): Promise<T> = AsyncPromise<T>().also { it.setError(IllegalStateException("rejected")) }
}
