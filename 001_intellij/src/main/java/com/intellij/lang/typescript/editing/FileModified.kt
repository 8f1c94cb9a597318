/*
 * Failure result whose map skips fn and propagates FileModified.
 */
package com.intellij.lang.typescript.editing

internal class FileModified<out T> : MyResult<T>() {
  override suspend fun <U> map(fn: suspend (T) -> MyResult<U>): MyResult<U> {
    return FileModified()
  }
}
