package com.intellij.httpClient.execution.common

import com.intellij.httpClient.execution.RestClientResponseListener
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

/** Sends one kind of request. */
interface RequestHandler<T : CommonClientRequest> {
  fun prepareExecutionEnvironment(request: T, runContext: RunContext)

  /**
   * executeSuspend runs in a coroutine and may return null, which callers must expect.
   */
  interface Suspending<T : CommonClientRequest> : RequestHandler<T> {
    suspend fun executeSuspend(request: T, runContext: RunContext): CommonClientResponse?
  }
}

/** Where a request runs and who hears about it. */
class RunContext(val project: Project?, val requestExecutionScope: CoroutineScope, val listener: RestClientResponseListener)

/** What decides which execution support takes a request: its method and its URL's scheme. */
data class RequestContext(val project: Project?, val method: String, val scheme: String?)

/** Writes a request of its support's kind back as `.http` text. */
interface RequestConverter<T : CommonClientRequest> {
  /**
   * Output must be .http request text for this support's kind.
   */
  fun toExternalForm(request: T): String
}
