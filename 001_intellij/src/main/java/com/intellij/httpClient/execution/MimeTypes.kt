package com.intellij.httpClient.execution

/** The mime types the client knows by name. */
object MimeTypes {
  /**
   * Mime types whose bodies are read as text; every one of them is also in
   * PREDEFINED_MIME_VARIANTS.
   */
  @JvmField
  val PREDEFINED_TEXT_MIME_TYPES: Set<String> = setOf(
    "application/json", "application/xml", "application/javascript", "application/x-www-form-urlencoded",
    "application/graphql", "application/x-yaml", "application/yaml", "application/x-ndjson", "application/stream+json",
  )

  /**
   * Matched exactly and case-sensitively by isPredefinedMimeType, so a caller must pass the type
   * in lower case to find it.
   */
  @JvmField
  val PREDEFINED_MIME_VARIANTS: Set<String> = PREDEFINED_TEXT_MIME_TYPES + setOf(
    "text/plain", "text/html", "text/css", "text/csv", "text/xml", "text/markdown", "text/event-stream",
    "application/octet-stream", "application/pdf", "application/zip", "multipart/form-data",
    "image/png", "image/jpeg", "image/gif", "image/svg+xml",
  )
}

/** How a user-registered mime type is to be read. */
enum class HttpClientMimeTypeMark { JSON, XML, TEXT, NONE }

val HttpClientMimeTypeMark.isJson: Boolean get() = this == HttpClientMimeTypeMark.JSON
val HttpClientMimeTypeMark.isXml: Boolean get() = this == HttpClientMimeTypeMark.XML

fun isBoundedText(mark: HttpClientMimeTypeMark): Boolean = mark != HttpClientMimeTypeMark.NONE

/**
 * The type is lower-cased before lookup, so registered keys must be lower case to be found; an
 * unregistered type gives NONE.
 */
fun usersMimeTypeMark(mimeType: String): HttpClientMimeTypeMark =
  HttpClientUserMimeTypeRegistry.userMimeTypes[mimeType.lowercase()] ?: HttpClientMimeTypeMark.NONE

/** Mime types the user declared as JSON, XML or text, beside the predefined ones. */
object HttpClientUserMimeTypeRegistry {
  val userMimeTypes: MutableMap<String, HttpClientMimeTypeMark> = mutableMapOf()

  fun isPredefinedMimeType(mimeType: String): Boolean = mimeType in MimeTypes.PREDEFINED_MIME_VARIANTS
}
