/*
 * Models the parts of a multipart form body and writes each part back as request-file text. The
 * two subclasses differ only in what follows the headers: a file reference or inline text. The
 * factories fill in a default content type when none is given. Headers added with addHeader are
 * written after Content-Type, in the order they were added.
 */
package com.intellij.httpClient.execution

import com.intellij.httpClient.execution.adapters.HttpClientContentType
import java.io.File

/** One part of a multipart/form-data body: a file or a text value. */
sealed class RestClientFormBodyPart(val fieldName: String, val rawContentType: HttpClientContentType) {
  val headers: MutableList<RestClientRequest.KeyValuePair> = mutableListOf()

  fun addHeader(name: String, value: String) {
    headers.add(RestClientRequest.KeyValuePair(name, value))
  }

  /** The part as a request file writes it: its headers, a blank line, then its text or `< file`. */
  fun toPsiRepresentation(): String = buildString {
    append("Content-Disposition: form-data; name=\"").append(fieldName).append('"')
    // Only file parts get the filename attribute.
    if (this@RestClientFormBodyPart is RestClientFileBodyPart) append("; filename=\"").append(fileName).append('"')
    append("\nContent-Type: ").append(rawContentType.mimeType)
    headers.forEach { append('\n').append(it.key).append(": ").append(it.value) }
    append("\n\n")
    // Backslashes become slashes, so C:\a\b.txt is written as "< C:/a/b.txt".
    when (val part = this@RestClientFormBodyPart) {
      is RestClientFileBodyPart -> append("< ").append(part.file.path.replace('\\', '/'))
      is RestClientStringBodyPart -> append(part.content)
    }
  }

  class RestClientFileBodyPart(fieldName: String, val fileName: String, val file: File, rawContentType: HttpClientContentType)
    : RestClientFormBodyPart(fieldName, rawContentType)

  class RestClientStringBodyPart(fieldName: String, val content: String, rawContentType: HttpClientContentType)
    : RestClientFormBodyPart(fieldName, rawContentType)

  companion object {
    /**
     * A file part without a content type is treated as application/octet-stream.
     */
    @JvmStatic
    fun create(fieldName: String, fileName: String, file: File, contentType: String?): RestClientFormBodyPart =
      RestClientFileBodyPart(fieldName, fileName, file, HttpClientContentType.parse(contentType ?: "application/octet-stream"))

    /**
     * A text part without a content type is treated as text/plain.
     */
    @JvmStatic
    fun create(fieldName: String, content: String, contentType: String?): RestClientFormBodyPart =
      RestClientStringBodyPart(fieldName, content, HttpClientContentType.parse(contentType ?: "text/plain"))
  }
}
