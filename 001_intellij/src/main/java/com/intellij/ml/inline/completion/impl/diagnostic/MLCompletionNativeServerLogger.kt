package com.intellij.ml.inline.completion.impl.diagnostic

/**
 * Adds lifecycle events of a native completion server process to plain logging.
 */
interface MLCompletionNativeServerLogger : MLCompletionLogger {
  fun grpcChannelState(state: String)
  fun processStarted()
  fun processTerminated(exitCode: Int)
  fun connectionAddress(hostname: String, port: Int)
}
