package com.intellij.httpClient.execution.adapters

import java.nio.charset.Charset

/** A Content-Type: the mime type in lower case and the charset, when one is given and known. */
data class HttpClientContentType(val mimeType: String, val charset: Charset?) {
  companion object {
    /** Parses `type/subtype; charset=...`; an unknown charset is left out. */
    @JvmStatic
    fun parse(value: String): HttpClientContentType {
      val header = DefaultParsedHeader("Content-Type", value)
      // Only the first comma-separated element of the value is read.
      val element = header.elements.firstOrNull()
      val charset = element?.getParameter("charset")?.value?.trim('"')
        ?.let { runCatching { Charset.forName(it) }.getOrNull() }
      // An empty or blank value yields mime type "" and no charset.
      return HttpClientContentType(element?.name?.lowercase().orEmpty(), charset)
    }
  }
}
