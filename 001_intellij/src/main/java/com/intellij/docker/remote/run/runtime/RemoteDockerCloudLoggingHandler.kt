package com.intellij.docker.remote.run.runtime

import com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.util.concurrent.CountDownLatch

/**
 * The output of a remote run's container as streams: its terminal's output (its error output comes with it, as a terminal shows
 * both), the input it would read, and its end.
 */
class RemoteDockerCloudLoggingHandler : CloudAgentLoggingHandler {
  private val output = PipedOutputStream()
  /**
   * The pipe holds 64 KiB; print blocks when the reader of terminalOutput falls that far behind,
   * so that reader must be on another thread.
   */
  private val outputReader = PipedInputStream(output, 64 * 1024)
  private val ended = CountDownLatch(1)

  val terminalOutput: InputStream get() = outputReader
  /**
   * Always empty, as the error output arrives in terminalOutput; terminalInput discards what is
   * written.
   */
  val stderr: InputStream = ByteArrayInputStream(ByteArray(0))
  val terminalInput: OutputStream = OutputStream.nullOutputStream()

  override fun print(text: String) {
    output.write(text.toByteArray())
    output.flush()
  }

  override fun close() {
    // The pipe is closed before the latch opens, so the reader gets end of stream by the time
    // wait4 returns.
    output.close()
    ended.countDown()
  }

  /** Waits until the output ended. */
  fun wait4() = ended.await()
}
