package com.intellij.httpClient.http.request.environment.auth.oauth2

/** An OAuth 2.0 configuration of an environment's `Security.Auth` section. */
data class OAuth2Config(val useIdToken: Boolean = false)
