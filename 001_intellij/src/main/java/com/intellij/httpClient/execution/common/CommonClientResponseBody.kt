package com.intellij.httpClient.execution.common

import com.intellij.httpClient.execution.impl.HttpClientBodyFileHint
import com.intellij.httpClient.execution.impl.TempFileBinaryBodyContent
import com.intellij.openapi.Disposable
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow

/** The body of a response: nothing, a text, a stream of text chunks, or bytes downloaded to a file. */
sealed class CommonClientResponseBody {
  /**
   * Naming hints for saving the body as a file; null when none.
   */
  abstract val fileHint: HttpClientBodyFileHint?

  /** Disposed when the connection behind a streamed body is to be closed. */
  open val connectionDisposable: Disposable? get() = null

  data class Empty(override val fileHint: HttpClientBodyFileHint?) : CommonClientResponseBody()

  data class Text(val content: String, override val fileHint: HttpClientBodyFileHint?) : CommonClientResponseBody()

  /**
   * The flow's elements may be null, as its type allows.
   */
  class TextStream(val content: Flow<Message?>, override val fileHint: HttpClientBodyFileHint?) : CommonClientResponseBody() {
    sealed class Message {
      sealed class Content : Message() {
        abstract val value: String

        /** A piece of the body as it arrived. */
        data class Chunk(override val value: String) : Content()

        /** A whole line of the body, without its line break. */
        data class Line(override val value: String) : Content()
      }

      /**
       * The last message of a stream: End after a normal close, WithError carrying the failure.
       */
      sealed class ConnectionClosed : Message() {
        object End : ConnectionClosed()
        data class WithError(val error: Throwable) : ConnectionClosed()
      }
    }

    /** What a script sends back over the stream's connection, each message tied to the one it answers. */
    class ClientMessagesStream(val stream: MutableSharedFlow<ClientMessage>) {
      data class ClientMessage(val text: String, val closeConnection: Boolean, val inReplyTo: Message)
    }
  }

  /**
   * contentLength is null when the size is not known up front.
   */
  class Binary(val contentDescriptor: ContentDescriptor, val contentLength: Long?, override val fileHint: HttpClientBodyFileHint?)
    : CommonClientResponseBody() {

    /**
     * bytesReceived reports progress while content is not yet available.
     */
    class ContentDescriptor(val content: Deferred<TempFileBinaryBodyContent>, val bytesReceived: StateFlow<DownloadingStatus>)

    sealed class DownloadingStatus {
      abstract val bytes: Long

      data class InProgress(override val bytes: Long) : DownloadingStatus()
      data class Finished(override val bytes: Long) : DownloadingStatus()

      /**
       * Adds a chunk's size and keeps the state, e.g. InProgress(100) + 20 is InProgress(120).
       */
      operator fun plus(count: Int): DownloadingStatus = when (this) {
        is InProgress -> InProgress(bytes + count)
        is Finished -> Finished(bytes + count)
      }

      /**
       * Keeps the byte count; finishing an already finished status gives an equal value.
       */
      fun finish(): DownloadingStatus = Finished(bytes)
    }
  }
}
