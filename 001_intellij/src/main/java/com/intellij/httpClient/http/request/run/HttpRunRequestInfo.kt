package com.intellij.httpClient.http.request.run

import com.intellij.execution.ExecutionException
import com.intellij.httpClient.execution.RestClientRequest
import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.httpClient.http.request.run.preScript.HttpClientPreRequestHandler
import com.intellij.openapi.application.runReadAction
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.ws.http.request.HttpRequestPsiConverter
import com.intellij.ws.http.request.psi.HttpRequest

/** One run of a request: the request, the substitutor of the run, and the script to run before it. */
class HttpRunRequestInfo private constructor(
  val requestPointer: SmartPsiElementPointer<HttpRequest>,
  val variableSubstitutor: HttpRequestVariableSubstitutor,
  val requestMethod: String,
  val preRequestHandler: HttpClientPreRequestHandler?,
) {
  /**
   * Stored and cleared from different threads (console, request coroutine, token acquisition);
   * volatile so each call sees the latest value or the cleared state.
   */
  @Volatile
  private var converted: RestClientRequest? = null

  /**
   * The request as it is sent, converted once with the run's variables so that the console shows the values sent (a dynamic
   * variable takes a new value each time it is substituted); converted again after [forgetConverted].
   */
  fun toRestClientRequest(): RestClientRequest = converted ?: runReadAction {
    // A pointer that no longer resolves throws, and nothing is cached, so the next call tries
    // again.
    HttpRequestPsiConverter.toRestClientRequest(requestPointer.element ?: throw ExecutionException("The request is no longer in its file"),
                                                variableSubstitutor)
  }.also { converted = it }

  /** A token the request refers to was acquired after it was shown: it is sent converted again, with the token. */
  fun forgetConverted() {
    converted = null
  }

  companion object {
    /**
     * The method is read from the request now; the request itself is kept only as a pointer.
     */
    @JvmStatic
    fun create(request: HttpRequest, pointer: SmartPsiElementPointer<HttpRequest>, substitutor: HttpRequestVariableSubstitutor): HttpRunRequestInfo =
      HttpRunRequestInfo(pointer, substitutor, request.httpMethod, createPreRequestHandler(request.getPreRequestHandler(), substitutor))

    /** The handler of a `< {% script %}` element, run with [substitutor]; its line offset is the element's line in the file. */
    @JvmStatic
    fun createPreRequestHandler(handler: PsiElement?, substitutor: HttpRequestVariableSubstitutor): HttpClientPreRequestHandler? {
      // No handler element, or a file without a virtual file: the request runs with no pre-request
      // handler.
      val file = handler?.containingFile?.virtualFile ?: return null
      // The text between the first `{%` and the last `%}`; without either delimiter the whole text
      // is kept.
      val script = handler.text.substringAfter("{%").substringBeforeLast("%}")
      val line = handler.containingFile.text.take(handler.textOffset).count { it == '\n' }
      return HttpClientPreRequestHandler(script, substitutor, file, line)
    }
  }
}
