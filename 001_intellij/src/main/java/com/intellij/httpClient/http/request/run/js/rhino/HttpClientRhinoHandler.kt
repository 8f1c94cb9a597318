package com.intellij.httpClient.http.request.run.js.rhino

/** Runs HTTP client scripts with Rhino, the fallback JavaScript engine. */
abstract class HttpClientRhinoHandler {
  companion object {
    /** The source name of the helper functions compiled into every script scope. */
    const val tmpUtilSourceName: String = "http-client-util.js"
  }
}
