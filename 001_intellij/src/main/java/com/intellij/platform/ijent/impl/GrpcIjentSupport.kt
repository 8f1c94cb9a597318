package com.intellij.platform.ijent.impl

import com.intellij.platform.ijent.IjentApi
import com.intellij.platform.ijent.IjentConnectionError
import com.intellij.platform.ijent.IjentNetworkResult
import io.grpc.StatusException
import java.io.IOException

/** What the gRPC agent sessions offer beyond [IjentApi]. */
interface IjentApiEx : IjentApi {
  /** Asks the agent to forget what it cached about the file system. */
  suspend fun dropCaches()
}

internal data class PidImpl(override val value: Long) : IjentApi.Pid {
  override fun toString(): String = value.toString()
}

internal data class NetworkOk<T>(override val value: T) : IjentNetworkResult.Ok<T>

internal data class NetworkError<E : IjentConnectionError>(override val error: E) : IjentNetworkResult.Error<E>

/** Ends a remote process's coroutines once its exit code has arrived. */
internal class GrpcIjentProcessExitedNormally : Exception("The remote process exited")

/** A failed call to the agent surfaces as an [IOException] that keeps the gRPC status as its cause. */
internal inline fun <T> wrapGrpcErrors(body: () -> T): T =
  try {
    body()
  }
  catch (err: StatusException) {
    // Only StatusException becomes an IOException; anything else propagates as is.
    throw IOException("IJent call failed: ${err.status}", err)
  }

/** Printable ASCII stays as it is; other bytes are written as \xNN, for logs. */
internal fun ByteArray.escape(): String = buildString {
  for (byte in this@escape) {
    // Masking to 0..255 comes first, because a negative Byte such as -1 would otherwise format as
    // ffffffff.
    val c = byte.toInt() and 0xff
    when {
      // The backslash is doubled so a literal \x in the input cannot pass for an escape; e.g.
      // bytes 41 5c 00 give A\\\x00.
      c == '\\'.code -> append("\\\\")
      c in 0x20..0x7e -> append(c.toChar())
      c == '\n'.code -> append("\\n")
      else -> append("\\x%02x".format(c))
    }
  }
}
