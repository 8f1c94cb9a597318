/*
 * Joins a request's substituted URL and query parameters into one string; a request whose URL
 * can't be had gives null.
 */
package com.intellij.httpClient.http.request

import com.intellij.ws.http.request.psi.HttpRequest

/** A request's URL and its query parameters, variables substituted. */
class HttpRequestFullUrl(private val url: String, private val query: List<Pair<String, String?>>) {
  fun toUrlString(): String =
    if (query.isEmpty()) url else query.joinToString("&", "$url?") { (key, value) -> if (value == null) key else "$key=$value" }
}

fun HttpRequest.getFullUrl(substitutor: HttpRequestVariableSubstitutor): HttpRequestFullUrl? {
  val url = getHttpUrl(substitutor) ?: return null
  val query = requestTarget?.getQuery()?.getQueryParameterList().orEmpty().map { it.getKey(substitutor).orEmpty() to it.getValue(substitutor) }
  return HttpRequestFullUrl(url, query)
}
