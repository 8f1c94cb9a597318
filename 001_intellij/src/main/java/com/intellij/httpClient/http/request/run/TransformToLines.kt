package com.intellij.httpClient.http.request.run

import com.intellij.httpClient.execution.common.CommonClientResponseBody.TextStream.Message
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The lines of a streamed body, whatever chunks they came in: each line without its `\n` (or `\r\n`), and the text after
 * the last line break once the connection is closed. Ends with the connection, as the stream itself may never complete.
 */
fun transformToLines(content: Flow<Message>): Flow<Message.Content.Line> = flow {
  val pending = StringBuilder()
  // Throwing out of collect is how collecting stops, since the stream may never complete on its
  // own.
  try {
    content.collect { message ->
      when (message) {
        is Message.Content -> {
          pending.append(message.value)
          // A chunk may hold several lines or none. For example, chunks `a\r\nb` and `c\n` emit
          // `a`, then `bc`.
          var end = pending.indexOf("\n")
          while (end >= 0) {
            emit(Message.Content.Line(pending.substring(0, end).removeSuffix("\r")))
            pending.delete(0, end + 1)
            end = pending.indexOf("\n")
          }
        }
        is Message.ConnectionClosed -> throw ConnectionClosedException()
      }
    }
  }
  catch (_: ConnectionClosedException) {
  }
  // Emitted only if non-empty, so a body ending in `\n` gives no empty last line.
  if (pending.isNotEmpty()) emit(Message.Content.Line(pending.toString()))
}

/**
 * Used only to stop collecting: no message, no suppression, no stack trace to fill.
 */
private class ConnectionClosedException : RuntimeException(null, null, false, false)
