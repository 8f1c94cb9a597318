// Stand-in for the platform's read-then-write action: the read part runs under the read lock, then the write part it asks for under the write lock.
package com.intellij.openapi.application

sealed class ReadResult<T> {
  class Value<T>(val value: T) : ReadResult<T>()
  class WriteAction<T>(val action: () -> T) : ReadResult<T>()

  companion object {
    @JvmStatic
    fun <T> value(value: T): ReadResult<T> = Value(value)

    @JvmStatic
    fun <T> writeAction(action: () -> T): ReadResult<T> = WriteAction(action)
  }
}

/** When a read action may run; no indexing happens here, so a project is always in smart mode. */
class ReadConstraint private constructor(val description: String) {
  companion object {
    @JvmStatic
    fun inSmartMode(project: com.intellij.openapi.project.Project): ReadConstraint = ReadConstraint("in smart mode")
  }
}

/**
 * The constraints are ignored, unlike the platform's, which waits until they hold.
 */
suspend fun <T> constrainedReadAndWriteAction(vararg constraints: ReadConstraint, action: ReadAndWriteScope.() -> ReadResult<T>): T =
  readAndWriteAction(action)

interface ReadAndWriteScope {
  fun <T> value(value: T): ReadResult<T> = ReadResult.Value(value)
  fun <T> writeAction(action: () -> T): ReadResult<T> = ReadResult.WriteAction(action)
}

suspend fun <T> readAndWriteAction(action: ReadAndWriteScope.() -> ReadResult<T>): T =
  when (val result = readAction { object : ReadAndWriteScope {}.action() }) {
    is ReadResult.Value -> result.value
    is ReadResult.WriteAction -> writeAction(result.action)
  }
