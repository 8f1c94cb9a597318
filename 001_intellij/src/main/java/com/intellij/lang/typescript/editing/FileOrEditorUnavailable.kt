/*
 * Failure result whose map skips fn and propagates FileOrEditorUnavailable.
 */
package com.intellij.lang.typescript.editing

internal class FileOrEditorUnavailable<out T> : MyResult<T>() {
  override suspend fun <U> map(fn: suspend (T) -> MyResult<U>): MyResult<U> {
    return FileOrEditorUnavailable()
  }
}
