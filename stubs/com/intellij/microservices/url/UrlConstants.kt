// Stand-in for the microservices plug-in's URL constants and the HTTP URL resolver's default authority.
package com.intellij.microservices.url

object UrlConstants {
  @JvmField
  val HTTP_SCHEMES: List<String> = listOf("http://", "https://")

  @JvmField
  val HTTP_METHODS: List<String> = listOf("GET", "POST", "PUT", "DELETE", "PATCH", "HEAD", "OPTIONS", "TRACE")
}

object HttpUrlResolver {
  /** Any host: a server's endpoints are reachable wherever it runs. */
  @JvmField
  val HTTP_AUTHORITY: List<Authority> = listOf(Authority.Placeholder)
}
