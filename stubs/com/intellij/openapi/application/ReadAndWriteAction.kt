// Stand-in for the platform's read-then-write action: the read part runs under the read lock, then the write part it asks for under the write lock.
package com.intellij.openapi.application

sealed class ReadResult<T> {
  class Value<T>(val value: T) : ReadResult<T>()
  class WriteAction<T>(val action: () -> T) : ReadResult<T>()
}

interface ReadAndWriteScope {
  fun <T> value(value: T): ReadResult<T> = ReadResult.Value(value)
  fun <T> writeAction(action: () -> T): ReadResult<T> = ReadResult.WriteAction(action)
}

suspend fun <T> readAndWriteAction(action: ReadAndWriteScope.() -> ReadResult<T>): T =
  when (val result = readAction { object : ReadAndWriteScope {}.action() }) {
    is ReadResult.Value -> result.value
    is ReadResult.WriteAction -> writeAction(result.action)
  }
