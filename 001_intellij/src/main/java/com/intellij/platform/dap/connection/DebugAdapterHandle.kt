package com.intellij.platform.dap.connection

import java.io.InputStream
import java.io.OutputStream

/**
 * A started debug adapter: the streams the protocol runs over, and how to let it go.
 */
interface DebugAdapterHandle {
  /** What the adapter writes. */
  val inputStream: InputStream

  /** What the adapter reads. */
  val outputStream: OutputStream

  /**
   * Called by the session's stop, after terminate and disconnect have been tried, and at most
   * once, as stop runs only once.
   */
  fun close()
}
