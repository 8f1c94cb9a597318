package com.intellij.lang.typescript.editing

/** A step that succeeded with [value]; the next step runs on it. */
internal class Ok<out T>(val value: T) : MyResult<T>() {
  /**
   * Runs the next step on [value] at once; its result becomes the chain's result.
   */
  override suspend fun <U> map(fn: suspend (T) -> MyResult<U>): MyResult<U> = fn(value)
}
