/*
 * Pairs a request identity with its saved tab state.
 */
package com.intellij.httpClient.http.request.microservices.endpoints

data class CurrentRequestState(
  val request: RequestIdentity,
  val tabState: HttpClientTabState,
)
