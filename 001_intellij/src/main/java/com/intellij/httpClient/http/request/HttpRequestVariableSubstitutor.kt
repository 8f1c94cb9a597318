package com.intellij.httpClient.http.request

/** Replaces the `{{variables}}` of a request with their values. */
interface HttpRequestVariableSubstitutor {
  /** A variable that can't be given a value; the request is not sent. */
  class InvalidVariableException(message: String) : Exception(message)
}
