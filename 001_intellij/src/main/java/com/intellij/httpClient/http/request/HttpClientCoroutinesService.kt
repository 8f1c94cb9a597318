package com.intellij.httpClient.http.request

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * At most eight tasks run on the IO pool at once. A burst of requests or polling loops waits in
 * line instead of taking every IO thread.
 */
private val httpClientTasksDispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(8)

/** The dispatcher of the HTTP client's background work (requests, token polling, generation). */
@Suppress("UnusedReceiverParameter")
val Dispatchers.httpClientTasks: CoroutineDispatcher get() = httpClientTasksDispatcher

/** The same dispatcher, asked for by a call (callers ask for it in both forms). */
@Suppress("UnusedReceiverParameter")
@JvmName("httpClientTasksDispatcher")
fun Dispatchers.getHttpClientTasks(): CoroutineDispatcher = httpClientTasksDispatcher

/** The coroutine scope HTTP client work runs in, per application and per project. */
@Service(Service.Level.APP, Service.Level.PROJECT)
class HttpClientCoroutinesService(private val coroutineScope: CoroutineScope) {
  /** A child scope with the given context; one failing child doesn't cancel the others. */
  fun scope(context: CoroutineContext): CoroutineScope =
    CoroutineScope(coroutineScope.coroutineContext + SupervisorJob(coroutineScope.coroutineContext[Job]) + context)

  companion object {
    @JvmStatic
    fun getInstance(): HttpClientCoroutinesService = service()

    // The project-level instance. Its scope belongs to the project's service, so work started
    // through it ends when that service is disposed.
    @JvmStatic
    fun getInstance(project: Project): HttpClientCoroutinesService = project.getService(HttpClientCoroutinesService::class.java)
  }
}
