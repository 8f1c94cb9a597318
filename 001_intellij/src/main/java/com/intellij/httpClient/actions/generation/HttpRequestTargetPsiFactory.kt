package com.intellij.httpClient.actions.generation

import com.intellij.httpClient.execution.RestClientRequest
import com.intellij.ws.http.request.HttpRequestPsiConverter

/** Writes generated requests as `.http` text. */
object HttpRequestTargetPsiFactory {
  /** The method of a generated request is still to be chosen among [methods] (the first is written). */
  class ChangeMethodRequest(val methods: List<String>)

  /** The text of a request with [method] and [url], closed by the request separator, as the request converter writes it. */
  fun createRequestText(method: String, url: String): String =
    HttpRequestPsiConverter.toPsiHttpRequest(RestClientRequest().also {
      /**
       * Only one method is written; others are offered later through ChangeMethodRequest.
       */
      it.httpMethod = method
      /**
       * The whole URL goes into urlBase, with no separate path.
       */
      it.urlBase = url
    })
}
