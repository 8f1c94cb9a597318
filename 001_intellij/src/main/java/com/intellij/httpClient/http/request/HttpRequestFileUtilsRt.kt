package com.intellij.httpClient.http.request

/** File helpers that need nothing of the platform. */
object HttpRequestFileUtilsRt {
  /** The extension a mime type's subtype suggests, e.g. "json" for "application/vnd.api+json"; null for compound names. */
  @JvmStatic
  fun getPossibleExtensionFromMimeType(mimeType: String): String? =
    mimeType.substringAfter('/', "").substringAfterLast('+').removePrefix("x-")
      .takeIf { it.isNotEmpty() && it.all(Char::isLetterOrDigit) }
}
