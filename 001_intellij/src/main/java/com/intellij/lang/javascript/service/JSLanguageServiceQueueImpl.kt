package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceProtocol
import com.intellij.openapi.project.Project
import com.intellij.util.Consumer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/**
 * The queue of a language service process: commands go to the process through its protocol in the order they are
 * given, once the process has started; each answer goes to the command's processor.
 */
open class JSLanguageServiceQueueImpl(
  project: Project,
  protected val protocol: JSLanguageServiceProtocol,
  processConnector: JSLanguageServiceQueue.ProcessConnector?,
  reporter: JSLanguageServiceQueue.ServiceInfoReporter,
) : JSLanguageServiceExecutorImpl(project, protocol, processConnector, reporter), JSLanguageServiceQueue {
  /**
   * Keyed by the command's class name plus its JSON. Values are the processors' results and are
   * never null.
   */
  private val cache = ConcurrentHashMap<String, Any?>()

  override fun resetCaches() {
    cache.clear()
  }

  /** Sends the command once the service has started; the future fails when it did not start or the process ended. */
  protected fun send(command: JSLanguageServiceCommand): CompletableFuture<JSLanguageServiceAnswer> {
    val result = CompletableFuture<JSLanguageServiceAnswer>()
    try {
      // Runs on the executor, so commands go out in the order given. The state is read when the
      // command's turn comes, not when it is queued.
      myExecutorService.execute {
        if (myState != JSLanguageServiceExecutor.State.STARTED) {
          result.completeExceptionally(IllegalStateException("Service is not started. State = " + myState.name))
          return@execute
        }
        protocol.sendCommand(command).whenComplete { answer, e -> if (e != null) result.completeExceptionally(e) else result.complete(answer) }
      }
    }
    catch (e: java.util.concurrent.RejectedExecutionException) {
      // The executor takes no more tasks, so the future fails instead of the caller getting an
      // exception.
      result.completeExceptionally(e)
    }
    return result
  }

  override fun <T> execute(command: JSLanguageServiceCommand, processor: JSLanguageServiceCommandProcessor<T>): CompletableFuture<T>? {
    // Null unless the service is starting or started; no command is queued then.
    if (!isValid()) return null
    // The sent command is passed on as the service object.
    return send(command).thenApply { answer -> processor.process(command, answer) }
  }

  override fun <T> executeWithCache(command: JSLanguageServiceCacheableCommand,
                                    processor: JSLanguageServiceCacheableCommandProcessor<out T>): CompletableFuture<T>? {
    if (!isValid()) return null
    @Suppress("UNCHECKED_CAST")
    val typed = processor as JSLanguageServiceCacheableCommandProcessor<T>
    val key = command.javaClass.name + JSLanguageServiceQueue.SharedGson.GSON.toJson(command)
    // A cache hit never reaches the service. The cached result still goes through
    // processFromCache.
    if (cache.containsKey(key)) {
      @Suppress("UNCHECKED_CAST")
      return CompletableFuture.completedFuture(typed.processFromCache(command, cache[key] as T))
    }
    // Null results are not cached, so such commands are sent again each time.
    return send(command).thenApply { answer -> typed.process(command, command, answer).also { if (it != null) cache[key] = it } }
  }

  override fun executeNoBlocking(command: JSLanguageServiceCommand,
                                 processor: Consumer<in JSLanguageServiceAnswer>?,
                                 objectProcessor: Consumer<in JSLanguageServiceObject>?): CompletableFuture<Void>? {
    if (!isValid()) return null
    return send(command).thenAccept { answer ->
      processor?.consume(answer)
      // The command itself goes to objectProcessor after the answer processor has run.
      objectProcessor?.consume(command)
    }
  }

  override fun executeNoBlocking(command: JSLanguageServiceCommand, processor: Consumer<in JSLanguageServiceAnswer>?): CompletableFuture<Void>? =
    executeNoBlocking(command, processor, null)

  override fun doDispose() {
    // The commands given before are sent, once the service started, and answered before the process is stopped.
    runCatching { myExecutorService.submit {}.get() }
    // Closed only after the queued commands have gone out, and before the executor's own disposal.
    protocol.dispose()
    super.doDispose()
  }
}
