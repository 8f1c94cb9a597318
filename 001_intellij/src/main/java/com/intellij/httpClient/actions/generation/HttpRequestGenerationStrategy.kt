package com.intellij.httpClient.actions.generation

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ws.http.request.psi.HttpRequest
import com.intellij.ws.http.request.psi.HttpRequestTarget

/** Where and how generated requests go: the caller (the Endpoints tool window, a generate action) decides. */
interface HttpRequestGenerationStrategy {
  /** How the method of a request for an endpoint with several methods is set. */
  enum class MethodSubstitution { FIRST_METHOD, CHOOSE_METHOD }

  /** The URLs to write for each generation request. */
  suspend fun preprocessRequests(project: Project, generationRequests: List<HttpRequestUrlsGenerationRequest>):
    Map<HttpRequestUrlsGenerationRequest, List<HttpRequestUrlPathInfo.Computed>>

  /** The request file to write to and its editor; null when there is none. */
  fun getFileAndEditor(project: Project): Pair<VirtualFile, Editor>?

  fun generationRequestMethodSubstitutionStrategy(request: HttpRequestUrlsGenerationRequest): MethodSubstitution

  /** Called once the requests of [request] are written, with their request targets. */
  suspend fun processAfterGenerationRequestCompleted(request: HttpRequestUrlsGenerationRequest,
                                                     requestTargets: Map<HttpRequestTarget, HttpRequestTargetPsiFactory.ChangeMethodRequest?>,
                                                     editor: Editor)

  /** Called with all the written requests. */
  suspend fun processAllRequests(requests: List<HttpRequest>, editor: Editor)
}
