package com.intellij.httpClient.http.request.run

import com.intellij.httpClient.execution.RestClientResponseListener
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.ws.http.request.psi.HttpRequest

/** Hears about one request's run: its response, cookies, or the error that ended it. */
abstract class RestClientResponseErrorHandlerListener : RestClientResponseListener {
  /**
   * The request whose run this listener hears about; an error with no message is reported by its
   * toString.
   */
  abstract fun getRequestPointer(): SmartPsiElementPointer<HttpRequest>

  /** The run ended with [throwable] instead of a response. */
  fun onErrorResponse(throwable: Throwable) = onErrorResponse(throwable.message ?: throwable.toString())
}
