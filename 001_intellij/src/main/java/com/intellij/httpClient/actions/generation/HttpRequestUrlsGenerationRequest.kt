package com.intellij.httpClient.actions.generation

/** A request to generate `.http` requests for endpoint URLs, e.g. those selected in the Endpoints tool window. */
class HttpRequestUrlsGenerationRequest(val urls: List<UrlInfo>, val context: RequestUrlContextInfo) {
  /** An endpoint's URL path (`/users/{id}`) and the HTTP methods it serves. */
  class UrlInfo(val url: String, val methods: List<String>)
}

/** The schemes (`http://`) and authorities (`localhost:8080`) the endpoints are served at. */
class RequestUrlContextInfo(val schemes: List<String>, val authorities: List<String>) {
  /** Each scheme with each authority, in order: `http://localhost:8080`. */
  val authoritiesWithScheme: List<String> get() = schemes.flatMap { scheme -> authorities.map { scheme + it } }

  companion object {
    /** Whether requests can be sent to one of [schemes] without more set-up: `http://` and `https://`. */
    fun hasAvailableSchemesByDefault(schemes: List<String>): Boolean = schemes.any { it == "http://" || it == "https://" }
  }
}
