package com.intellij.lang.typescript.editing

/**
 * The outcome of one step of rendering inlay hints: [Ok] with its value, or the reason the steps stop (the file or
 * editor went away, the file was modified meanwhile). [map] runs the next step only after [Ok].
 */
internal abstract class MyResult<out T> {
  /**
   * A result other than [Ok] must return itself without calling [fn], so that a failure passes
   * down the chain unchanged.
   */
  abstract suspend fun <U> map(fn: suspend (T) -> MyResult<U>): MyResult<U>
}

/** The value of an [Ok] result; any other result is handed to [onFailure], which ends the caller's steps. */
@Suppress("UNCHECKED_CAST")
internal inline fun <T> MyResult<T>.getOrElse(onFailure: (MyResult<Nothing>) -> T): T =
  if (this is Ok) value else onFailure(this as MyResult<Nothing>)
