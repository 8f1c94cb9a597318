package com.intellij.docker.cli

import com.intellij.docker.agent.cli.AsyncCliProcess
import com.intellij.execution.process.BaseProcessHandler
import com.intellij.execution.process.OSProcessHandler
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.runInterruptible
import java.io.OutputStream
import java.util.concurrent.CancellationException

/**
 * A Docker CLI process implementation
 *
 * @param handler a process handler for the CLI process being executed
 * @param resultProducer a function that parses the process exit code and produces a result object
 */
internal class AsyncCliProcessImpl<out T>(
  private val handler: BaseProcessHandler<Process>,
  private val resultProducer: (exitCode: Int) -> T) : AsyncCliProcess<T> {

  /**
   * A process started and read by the caller itself.
   */
  constructor(process: Process, commandLine: String, resultProducer: (exitCode: Int) -> T) :
    this(OSProcessHandler(process, commandLine), resultProducer)

  override val isTerminated: Boolean
    get() = handler.isProcessTerminated

  override val processInput: OutputStream = handler.processInput

  override val process get() = handler.process

  override fun cancel() {
    handler.destroyProcess()
  }

  @OptIn(InternalCoroutinesApi::class)
  override suspend fun await(): T = coroutineScope {
    val job = coroutineContext.job
    // onCancelling fires as soon as the awaiting coroutine is cancelled, so the external process
    // is destroyed instead of outliving its caller.
    job.invokeOnCompletion(onCancelling = true) {
      if (it is CancellationException) cancel()
    }

    // waitFor blocks, so it runs interruptibly; cancelling the coroutine interrupts the waiting
    // thread.
    val result = runInterruptible {
      handler.waitFor()
    }
    when (result) {
      true -> resultProducer(handler.process.exitValue())
      // A false result from waitFor is reported as cancellation rather than passed to
      // resultProducer, since there is no exit code to read.
      false -> throw CancellationException()
    }
  }

  override fun toString(): String {
    return handler.commandLine
  }
}
