/*
 * Per-selection tab state: the kept request text and console visibility.
 */
package com.intellij.httpClient.http.request.microservices.endpoints

data class HttpClientTabState(val cachedRequestText: String?, val isConsoleVisible: Boolean)
