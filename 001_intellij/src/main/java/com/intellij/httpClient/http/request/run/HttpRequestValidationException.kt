package com.intellij.httpClient.http.request.run

/** A request that can't be sent as written; the message tells why. */
class HttpRequestValidationException(message: String) : Exception(message)
