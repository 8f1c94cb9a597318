package com.intellij.docker.remote.run.runtime

import com.intellij.openapi.progress.ProgressIndicator
import java.io.InputStream
import java.util.concurrent.CompletableFuture

/** Reads a stream to its end on a thread of its own; [wait4Result] gives the text. */
class InputStreamConsumer private constructor(private val result: CompletableFuture<String>) {
  /**
   * Blocks until the stream ends or the read is cancelled; a failed read is rethrown as a
   * CompletionException.
   */
  fun wait4Result(): String = result.join()

  companion object {
    /** Reads [stream]; a cancelled [indicator] stops the reading with what was read. */
    @JvmStatic
    fun consume(stream: InputStream, indicator: ProgressIndicator?): InputStreamConsumer = InputStreamConsumer(CompletableFuture.supplyAsync {
      val text = StringBuilder()
      val buffer = ByteArray(8192)
      // Cancellation is checked only between reads; a read that is blocked is not interrupted.
      while (indicator?.isCanceled != true) {
        val read = stream.read(buffer)
        if (read < 0) break
        text.append(String(buffer, 0, read))
      }
      text.toString()
    })
  }
}
