package com.intellij.httpClient.execution.impl.engineV2

import com.intellij.httpClient.execution.HttpRequestConfig
import com.intellij.httpClient.execution.RestClientRequest

/** Counts the redirects of one request execution; none are allowed when the config doesn't follow them. */
class RedirectionChecker private constructor(private val maxRedirects: Int) {
  /**
   * Changed only under redirectAvailable's lock; with a limit of 10 the eleventh call is refused
   * and the count stays 10.
   */
  private var redirects = 0

  /** Takes one redirect when any is left. */
  @Synchronized
  fun redirectAvailable(): Boolean = redirects < maxRedirects && ++redirects > 0

  /** The reactor context key under which the checker travels, with the redirect rules. */
  companion object Key {
    /** Methods whose 301/302 redirect may be followed as a GET, as browsers do. */
    val laxRedirectionMethods: Set<String> = setOf("GET", "HEAD", "POST")

    /**
     * Besides 301–303 it includes 307 and 308, which keep the method and body.
     */
    val redirectionStatuses: Set<Int> = setOf(301, 302, 303, 307, 308)

    private const val MAX_REDIRECTS = 10

    /**
     * With redirects off the limit is 0, so redirectAvailable always returns false.
     */
    fun fromRequestAndConfig(request: RestClientRequest, config: HttpRequestConfig): RedirectionChecker =
      RedirectionChecker(if (config.isFollowRedirects) MAX_REDIRECTS else 0)
  }
}

/** What the raw (undecoded) response showed: the protocol after an HTTP/2 upgrade and the headers as sent. */
class RawResponseInfoHolder {
  /**
   * Volatile so a value set on one thread is seen by a reader on another; null until set.
   */
  @Volatile var protocol: io.netty.handler.codec.http.HttpVersion? = null
  @Volatile var headers: List<Map.Entry<String, String>>? = null

  /** The reactor context key under which the holder travels. */
  companion object Key
}
