package com.intellij.httpClient.execution.impl.engineV2

import com.intellij.httpClient.execution.RestClientRequest
import com.intellij.httpClient.execution.RestClientRequest.Biscuit
import java.net.URI
import java.net.URL
import reactor.netty.http.client.HttpClientResponse

/**
 * The cookies of one request execution: the saved ones the request brings, plus those set by its responses
 * and redirects. A cookie replaces one with the same name, domain and path.
 */
class HttpClientCookieJar private constructor(initial: Collection<Biscuit>) {
  /**
   * Keyed by name, lower-cased domain and path; a replaced cookie keeps its place in iteration
   * order.
   */
  private val cookies = LinkedHashMap<Triple<String, String, String>, Biscuit>()
  /**
   * Holds only cookies added after construction, so the initial ones are never reported back.
   */
  private val updated = LinkedHashMap<Triple<String, String, String>, Biscuit>()

  init {
    // Among initial cookies with the same key, the later one wins.
    initial.forEach { cookies[it.id] = it }
  }

  @Synchronized
  fun addCookies(newCookies: Collection<Biscuit>) {
    for (cookie in newCookies) {
      cookies[cookie.id] = cookie
      updated[cookie.id] = cookie
    }
  }

  /** The unexpired cookies whose domain and path match the URL, longest path first. */
  @Synchronized
  fun selectCookiesFor(url: URL): List<Biscuit> {
    val host = url.host.lowercase()
    // An empty path counts as "/", so root cookies still match.
    val path = url.path.ifEmpty { "/" }
    val now = System.currentTimeMillis()
    return cookies.values
      .filter { it.expires == null || it.expires > now }
      .filter { cookie ->
        val domain = cookie.domain.lowercase().removePrefix(".")
        // A leading dot is dropped; domain "b.c" matches hosts "b.c" and "x.b.c" but not "xb.c".
        host == domain || host.endsWith(".$domain")
      }
      .filter { path.startsWith(it.path) }
      .sortedByDescending { it.path.length }
  }

  /** The cookies set during this execution, expired ones included so that a deletion is saved too. */
  @Synchronized
  fun filterUpdatedCookies(): Collection<Biscuit> = updated.values.toList()

  companion object {
    fun fromRequest(request: RestClientRequest): HttpClientCookieJar = HttpClientCookieJar(request.cookies)
  }
}

/**
 * Name and path compare case-sensitively, the domain does not.
 */
private val Biscuit.id get() = Triple(name, domain.lowercase(), path)

/** The cookies a response sets; a cookie without domain belongs to the response's host, without path to "/". */
internal fun biscuits(response: HttpClientResponse): List<Biscuit> {
  // A resource URL that is not a valid URI throws here; one without a host leaves the domain
  // empty.
  val host = URI(response.resourceUrl()).host.orEmpty()
  // Long.MIN_VALUE is taken as no Max-Age, giving expires null; max-age 60 gives now + 60000 ms,
  // and 0 is already expired.
  return response.cookies().values.flatten().map { cookie ->
    Biscuit(
      name = cookie.name(),
      value = cookie.value(),
      domain = cookie.domain() ?: host,
      path = cookie.path() ?: "/",
      expires = cookie.maxAge().takeIf { it != Long.MIN_VALUE }?.let { System.currentTimeMillis() + it * 1000 },
    )
  }
}

/** The Cookie header value for the cookies, null when there are none. */
internal fun biscuitsToHeader(cookies: List<Biscuit>): String? =
  cookies.takeIf { it.isNotEmpty() }?.joinToString("; ") { "${it.name}=${it.value}" }
