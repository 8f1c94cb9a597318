/*
 * Callbacks for a request execution's response, its error text and newly set cookies. Every method
 * has an empty default, so an implementation overrides only what it needs.
 */
package com.intellij.httpClient.execution

import com.intellij.httpClient.execution.common.CommonClientRequest
import com.intellij.httpClient.execution.common.CommonClientResponse

/** Receives what a request execution produces. */
interface RestClientResponseListener {
  suspend fun processResponse(request: CommonClientRequest, response: CommonClientResponse) {}

  fun onErrorResponse(response: String) {}

  fun onSetCookies(cookies: Collection<RestClientRequest.Biscuit>) {}
}
