package com.intellij.httpClient.execution

/** Per-request switches; null timeouts fall back to the helper service's defaults. */
data class HttpRequestConfig(
  val isFollowRedirects: Boolean = true,
  val isSaveCookies: Boolean = true,
  val socketTimeoutMs: Int? = null,
  val connectionTimeoutMs: Int? = null,
)
