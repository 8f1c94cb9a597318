package com.intellij.httpClient.http.request.run

import com.intellij.execution.process.ProcessHandler
import com.intellij.httpClient.execution.common.CommonClientResponse
import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.io.OutputStream
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * The "process" of a run of requests: it starts when its console is ready, ends when the last request is done, and
 * stopping it cancels the requests' coroutines and closes a streamed response's connection.
 */
class HttpClientRequestProcessHandler : ProcessHandler() {
  /** Completed once the start is notified; nothing is printed before. */
  val startDeferred: CompletableDeferred<Unit> = CompletableDeferred()

  @Volatile
  private var coroutineScope: CoroutineScope? = null

  @Volatile
  private var connectionDisposable: Disposable? = null

  private val runningResponseHandlers = AtomicInteger()

  /** The last response received, or the empty response of an error. */
  @Volatile
  var lastResponse: CommonClientResponse? = null
    private set

  val isStartNotified: Boolean get() = startDeferred.isCompleted

  /**
   * A counter, not a flag, since several handlers may run at once.
   */
  val isResponseHandlerRunning: Boolean get() = runningResponseHandlers.get() > 0

  /** The scope the run's requests are sent in. */
  val requestsScope: CoroutineScope? get() = coroutineScope

  fun setCoroutineScope(scope: CoroutineScope) {
    coroutineScope = scope
  }

  fun setResponse(response: CommonClientResponse) {
    lastResponse = response
  }

  fun setConnectionDisposable(disposable: Disposable?) {
    connectionDisposable = disposable
  }

  fun responseHandlerStarted() {
    runningResponseHandlers.incrementAndGet()
  }

  fun responseHandlerFinished() {
    runningResponseHandlers.decrementAndGet()
  }

  override fun startNotify() {
    super.startNotify()
    // Completed after super.startNotify, so whatever awaits it runs only once the start has been
    // notified.
    startDeferred.complete(Unit)
  }

  /** All requests of the run are done. */
  fun onRunFinished() {
    // Exit code 0 for a finished run; destroying reports 1.
    notifyProcessTerminated(0)
    // Cancelled after termination is notified, so work still in the scope is stopped too.
    coroutineScope?.cancel()
  }

  override fun destroyProcessImpl() {
    // Closes a streamed response's connection before cancelling, so a blocked read ends as well.
    connectionDisposable?.let { Disposer.dispose(it) }
    coroutineScope?.cancel()
    notifyProcessTerminated(1)
  }

  /**
   * Detaching also stops the requests, since it does the same as destroying.
   */
  override fun detachProcessImpl() = destroyProcessImpl()

  /**
   * False, so stopping destroys rather than detaches.
   */
  override fun detachIsDefault(): Boolean = false

  /**
   * Requests take no console input.
   */
  override fun getProcessInput(): OutputStream? = null
}
