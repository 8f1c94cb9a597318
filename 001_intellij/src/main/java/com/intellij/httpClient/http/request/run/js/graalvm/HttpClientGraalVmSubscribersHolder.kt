/*
 * Runs script callbacks, passed in as GraalVM polyglot values, against a streamed text response
 * inside coroutines. Each subscribe call turns an executable callback into an async job. That job
 * collects either the content split into lines or the raw messages. The callback receives a stop
 * function and, for messages, a reply function. Jobs pile up in one shared list, which
 * waitForSubscribers awaits and cancelAll cancels.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.httpClient.execution.common.CommonClientResponseBody
import com.intellij.httpClient.http.request.run.transformToLines
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import org.graalvm.polyglot.PolyglotException
import org.graalvm.polyglot.Value
import org.graalvm.polyglot.proxy.ProxyExecutable
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong

internal class HttpClientGraalVmSubscribersHolder(
  val content: Flow<CommonClientResponseBody.TextStream.Message>,
  val coroutineScope: CoroutineScope,
  val clientMessagesStream: CommonClientResponseBody.TextStream.ClientMessagesStream?,
) {
  /**
   * Filled by subscribe and read by the wait and cancel methods. Entries are never removed.
   */
  private val jobs: MutableList<Deferred<*>> = mutableListOf()

  fun subscribeLines(function: Any?, onFinishFunction: Any?) {
    subscribe(function, onFinishFunction, "Response Lines Subscriber") { scope, function, onFinishFunction, coroutineName ->
      scope.async(coroutineName) {
        try {
          transformToLines(content).collect { line ->
            try {
              // The second argument lets the script stop early: calling it throws
              // StopCollectingException from host code.
              function.execute(line.value, ProxyExecutable { throw StopCollectingException() })
            } catch (e: PolyglotException) {
              // The host exception comes back wrapped as a host PolyglotException. Cancelling the
              // job ends the collect, while any other script error fails the job.
              if (e.isHostException && e.asHostException() is StopCollectingException) {
                this@async.cancel()
              } else throw e
            }
          }
        }
        finally {
          // Runs whether the job finished, was stopped, was cancelled or failed.
          onFinishFunction?.execute()
        }
      }
    }
  }

  private class StopCollectingException : RuntimeException()

  fun subscribeMessages(function: Any?, onFinishFunction: Any?) {
    subscribe(function, onFinishFunction, "Response Messages Subscriber") { scope, function, onFinishFunction, coroutineName ->
      scope.async(coroutineName) {
        try {
          content.collect { message ->
            if (message is CommonClientResponseBody.TextStream.Message.ConnectionClosed) {
              // A closed connection ends this subscriber. Messages that are neither closed nor
              // content are skipped.
              this@async.cancel()
            }
            else if (message is CommonClientResponseBody.TextStream.Message.Content) {
              try {
                function.execute(message.value,
                                 ProxyExecutable { throw StopCollectingException() },
                                 ProxyExecutable { args ->
                                   val clientMessage = args.firstOrNull()
                                                       ?: return@ProxyExecutable null
                                   // The reply function sends its first argument as a string,
                                   // keeps the connection open and ties the reply to the
                                   // triggering message. Called with no arguments, it returns null
                                   // and sends nothing.
                                   clientMessagesStream?.stream?.tryEmit(
                                     CommonClientResponseBody.TextStream.ClientMessagesStream.ClientMessage(clientMessage.asString(), closeConnection = false, message)
                                   )
                                 }
                )
              }
              catch (e: PolyglotException) {
                if (e.isHostException && e.asHostException() is StopCollectingException) {
                  this@async.cancel()
                }
                else throw e
              }
            }
          }
        }
        finally {
          onFinishFunction?.execute()
        }
      }
    }
  }

  private fun subscribe(rawFunction: Any?, rawOnFinishFunction: Any?, name: String, jobFactory: (CoroutineScope, Value, Value?, CoroutineName) -> Deferred<*>) {
    val function: Value = Value.asValue(rawFunction)
                          ?: return
    // A callback that cannot be executed is ignored, so no job is created.
    if (!function.canExecute()) {
      return
    }
    // The finish callback is optional and becomes null when not executable.
    val onFinishFunction = Value.asValue(rawOnFinishFunction).takeIf { it.canExecute() }
    // The counter is shared by all holders, giving names such as "Response Lines Subscriber 3:
    // ...".
    val linesSubscriberId = UNIQUE_ID.incrementAndGet()
    val coroutineName = CoroutineName("$name $linesSubscriberId: $function")
    jobs.add(jobFactory(coroutineScope, function, onFinishFunction, coroutineName))
  }

  suspend fun waitForSubscribers() {
    for (job in jobs) {
      try {
        // Jobs are awaited in order. A stopped or cancelled job throws CancellationException,
        // which is swallowed so the later jobs are still awaited.
        job.await()
      }
 catch (ignored: CancellationException) {
      }
    }
  }

  suspend fun cancelAll() {
    // Each job is cancelled and joined in turn, so its finish callback has run before this
    // returns.
    jobs.forEach { it.cancelAndJoin() }
  }

  companion object {
    private val UNIQUE_ID = AtomicLong(0)
  }
}
