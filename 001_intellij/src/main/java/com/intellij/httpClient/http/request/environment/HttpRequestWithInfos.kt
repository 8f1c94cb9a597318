/*
 * Pairs a request with the run infos built for it, one per list index.
 */
package com.intellij.httpClient.http.request.environment

import com.intellij.ws.http.request.psi.HttpRequest
import com.intellij.httpClient.http.request.run.HttpRunRequestInfo

data class HttpRequestWithInfos(
  val request: HttpRequest,
  val infos: List<HttpRunRequestInfo>,
)
