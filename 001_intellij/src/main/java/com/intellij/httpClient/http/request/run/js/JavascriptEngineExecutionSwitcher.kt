/*
 * Chooses which JavaScript engine runs the scripts of an HTTP request. Each method first asks an
 * optional fallback support service on the application for an executor. If that service gives a
 * non-null result, that result is used. Otherwise a GraalVM-based executor or response handler is
 * built for the same source file.
 */
package com.intellij.httpClient.http.request.run.js

import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.httpClient.http.request.run.HttpClientResponseHandlerExecutor
import com.intellij.httpClient.http.request.run.js.graalvm.HttpClientGraalVmExecutor
import com.intellij.httpClient.http.request.run.js.graalvm.HttpClientGraalVmJsResponseHandler
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.serviceOrNull
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.ws.http.request.psi.HttpRequest

/**
 * Customizable switcher to register new JavaScript engine
 */
internal class JavascriptEngineExecutionSwitcher: JavascriptEngineExecutionSupport {
  override fun preScriptExecutor(sourceFile: VirtualFile): HttpClientCommonJsExecutor {
    val application = ApplicationManager.getApplication()
    // The chain skips the fallback when there is no application or no registered service. The
    // inner return leaves the method only when the service gives a non-null executor.
    application?.let { serviceOrNull<JavascriptFallbackExecutionSupport>() }?.let { support ->
      support.preScriptExecutor(sourceFile)?.let { return it }
    }
    return HttpClientGraalVmExecutor(sourceFile)
  }

  override fun responseHandler(
    project: Project, sourceFile: VirtualFile, sourceLineOffset: Int,
    substitutor: HttpRequestVariableSubstitutor, pointerToOriginalElement: SmartPsiElementPointer<HttpRequest>,
    requestMethod: String
  ): HttpClientResponseHandlerExecutor {
    val application = ApplicationManager.getApplication()
    // The same fallback lookup as in preScriptExecutor, done again on each call rather than
    // cached.
    application?.let { serviceOrNull<JavascriptFallbackExecutionSupport>() }?.let { support ->
      support.responseHandler(project,
                              sourceFile, sourceLineOffset, substitutor, pointerToOriginalElement, requestMethod)?.let { return it }
    }
    // The argument order differs from the fallback call above: the pointer comes before the
    // substitutor.
    return HttpClientGraalVmJsResponseHandler.create(
      project,
      sourceFile,
      sourceLineOffset,
      pointerToOriginalElement,
      substitutor,
      requestMethod,
    )
  }
}
