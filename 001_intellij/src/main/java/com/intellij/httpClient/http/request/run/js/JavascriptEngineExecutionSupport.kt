package com.intellij.httpClient.http.request.run.js

import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.httpClient.http.request.run.HttpClientResponseHandlerExecutor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.ws.http.request.psi.HttpRequest

/**
 * Provider which hold logic how javascript will be executed in runtime
 */
interface JavascriptEngineExecutionSupport {
  /**
   * creates executor which is control before the request is sent
   */
  fun preScriptExecutor(sourceFile: VirtualFile): HttpClientCommonJsExecutor

  /**
   * creates executor which is executed after the request is executed and executor receives response data
   */
  fun responseHandler(
    project: Project, sourceFile: VirtualFile, sourceLineOffset: Int,
    substitutor: HttpRequestVariableSubstitutor, pointerToOriginalElement: SmartPsiElementPointer<HttpRequest>,
    requestMethod: String
  ): HttpClientResponseHandlerExecutor
}
