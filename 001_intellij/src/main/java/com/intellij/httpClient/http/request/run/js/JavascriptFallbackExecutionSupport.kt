package com.intellij.httpClient.http.request.run.js

import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.httpClient.http.request.run.HttpClientResponseHandlerExecutor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.ws.http.request.psi.HttpRequest

/**
 * A JavaScript engine that replaces the default one (GraalJS) where it is registered as an application service; null
 * from a method leaves that script to the default engine.
 */
interface JavascriptFallbackExecutionSupport {
  /**
   * Asked per source file, so an implementation may take the scripts of some files and return null
   * for the rest, which then run on the default engine.
   */
  fun preScriptExecutor(sourceFile: VirtualFile): HttpClientCommonJsExecutor?

  fun responseHandler(
    project: Project, sourceFile: VirtualFile, sourceLineOffset: Int,
    substitutor: HttpRequestVariableSubstitutor, pointerToOriginalElement: SmartPsiElementPointer<HttpRequest>,
    requestMethod: String,
  ): HttpClientResponseHandlerExecutor?
}
