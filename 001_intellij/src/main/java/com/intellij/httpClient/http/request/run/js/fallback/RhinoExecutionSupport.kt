package com.intellij.httpClient.http.request.run.js.fallback

import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.ws.http.request.psi.HttpRequest
import com.intellij.httpClient.http.request.run.HttpClientResponseHandlerExecutor
import com.intellij.httpClient.http.request.run.js.HttpClientCommonJsExecutor
import com.intellij.httpClient.http.request.run.js.JavascriptFallbackExecutionSupport
import com.intellij.httpClient.http.request.run.js.rhino.HttpClientRhinoResponseHandler
import com.intellij.httpClient.http.request.run.js.rhino.HttpClientRhinoScriptExecutor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.SmartPsiElementPointer

/**
 * Provider which hold logic how javascript will be executed in runtime through Rhino
 */
class RhinoExecutionSupport : JavascriptFallbackExecutionSupport {
  /**
   * creates executor which is control before the request is sent
   */
  override fun preScriptExecutor(sourceFile: VirtualFile): HttpClientCommonJsExecutor {
    // Always returns a Rhino executor and never null, so once registered it always replaces the
    // GraalVM default.
    return HttpClientRhinoScriptExecutor(sourceFile)
  }

  /**
   * creates executor which is executed after the request is executed and executor receives response data
   */
  override fun responseHandler(
    project: Project,
    sourceFile: VirtualFile,
    sourceLineOffset: Int,
    substitutor: HttpRequestVariableSubstitutor,
    pointerToOriginalElement: SmartPsiElementPointer<HttpRequest>,
    requestMethod: String,
  ): HttpClientResponseHandlerExecutor {
    // Never returns null, so the switcher never falls back to GraalVM here; note the pointer is
    // passed before the substitutor.
    return HttpClientRhinoResponseHandler.create(project, sourceFile, sourceLineOffset, pointerToOriginalElement, substitutor, requestMethod)
  }
}
