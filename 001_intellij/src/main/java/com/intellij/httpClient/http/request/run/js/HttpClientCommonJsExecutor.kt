package com.intellij.httpClient.http.request.run.js

import com.intellij.execution.ExecutionException
import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import com.intellij.httpClient.http.request.run.console.HttpClientOutputPrinter
import com.intellij.httpClient.http.request.run.preScript.HttpClientRequestElementsProvider
import java.util.concurrent.ThreadPoolExecutor

/** Runs a pre-request script with one JavaScript engine. */
interface HttpClientCommonJsExecutor {
  /** Runs [jsScript] on the request; the result is the variables it set (`request.variables.set`). */
  @Throws(ExecutionException::class)
  fun execute(
    jsScript: String,
    printer: HttpClientOutputPrinter?,
    children: HttpClientRequestElementsProvider,
    global: HttpRequestGlobalContext.HttpClientVariables,
    sourceLineOffset: Int,
  ): MutableMap<String, Any?>
}

/** A script engine's context and the one thread that may use it. */
class HttpClientCommonJsContext<T>(val context: T, val executor: ThreadPoolExecutor)
