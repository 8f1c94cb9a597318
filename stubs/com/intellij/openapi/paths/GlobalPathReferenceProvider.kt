// Stand-in for the platform's global path references: whether a text is a web URL (http, https, ftp, mailto, ...).
package com.intellij.openapi.paths

object GlobalPathReferenceProvider {
  private val WEB_URL = Regex("""^(https?|ftp|file|mailto|tel):|^//""", RegexOption.IGNORE_CASE)

  @JvmStatic
  fun isWebReferenceUrl(url: String): Boolean = WEB_URL.containsMatchIn(url.trim())
}
