/*
 * Runs a pre-request JavaScript script before an HTTP request is sent, then stores the session
 * variables the script returns in the substitutor. The script executor gets a lazily computed view
 * of the request, the project's global context and the source line offset. The optional printer
 * brackets the run with start and end markers.
 */
package com.intellij.httpClient.http.request.run.preScript

import com.intellij.execution.ExecutionException
import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import com.intellij.httpClient.http.request.run.HttpRunRequestInfo
import com.intellij.httpClient.http.request.run.console.HttpClientOutputPrinter
import com.intellij.httpClient.http.request.run.js.HttpClientCommonJsExecutor
import com.intellij.openapi.vfs.VirtualFile
import kotlin.system.measureTimeMillis

class HttpClientPreRequestHandler internal constructor(
  private val jsScript: String,
  internal val substitutor: HttpRequestVariableSubstitutor,
  private val sourceFile: VirtualFile,
  private val sourceLineOffset: Int,
) {

  @Throws(ExecutionException::class)
  suspend fun handle(
    printer: HttpClientOutputPrinter?,
    requestInfo: HttpRunRequestInfo,
    preInitializedExecutor: HttpClientCommonJsExecutor? = null,
  ) {
    // A caller-supplied executor is reused as is; otherwise a new pre-script executor is built for
    // the source file.
    val executor = preInitializedExecutor ?: HttpClientPreScriptExecutor(sourceFile)
    printer?.printStart(SUITE_NAME)

    val sessionVariables: MutableMap<String, Any?>
    // Stays 0 if execute throws, so the end marker printed in finally then reports zero
    // milliseconds.
    var time = 0L
    try {
      time = measureTimeMillis {
        val children = HttpClientRequestElementsProvider(
          requestInfo.requestPointer,
          requestInfo.variableSubstitutor,
          requestInfo.requestMethod
        )
        sessionVariables = executor.execute(
          jsScript,
          printer,
          children,
          HttpRequestGlobalContext.getInstance(requestInfo.requestPointer.project).global,
          sourceLineOffset,
        )
      }
    } finally {
      printer?.printEnd(SUITE_NAME, time)
    }
    // Reached only after execute returns normally; a failed script leaves the substitutor's
    // session variables unchanged.
    substitutor.setSessionVariables(sessionVariables)
  }

  companion object {
    private const val SUITE_NAME = "Pre-request"
  }
}
