package com.intellij.httpClient.postman.converter.dto.postman.collection

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.intellij.httpClient.postman.converter.deserialization.PostmanFormDataDeserializer

/** A Postman collection export (format v2.0/v2.1): its requests and folders as a tree of items. */
internal data class PostmanCollection(
  val info: PostmanInfo,
  val item: List<PostmanItem> = emptyList(),
  val variable: List<PostmanVariable> = emptyList(),
  val auth: PostmanAuth? = null,
)

internal data class PostmanInfo(val name: String, val description: PostmanDescription? = null)

/** A folder (with [item]) or a request (with [request]) of the collection. */
internal data class PostmanItem(
  val name: String? = null,
  val description: PostmanDescription? = null,
  val item: List<PostmanItem>? = null,
  val request: PostmanRequest? = null,
  val response: List<PostmanResponse> = emptyList(),
  val auth: PostmanAuth? = null,
)

/**
 * The object form of a request; method defaults to GET when absent.
 */
internal data class PostmanRequest @JsonCreator(mode = JsonCreator.Mode.PROPERTIES) constructor(
  val method: String = "GET",
  val url: PostmanUrl? = null,
  val header: List<PostmanHeader> = emptyList(),
  val body: PostmanBody? = null,
  val auth: PostmanAuth? = null,
  val description: PostmanDescription? = null,
) {
  /** A request may be written as its URL alone. */
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  constructor(url: String) : this(url = PostmanUrl(url))
}

/** A URL is either its text or an object with the text in `raw`. */
internal data class PostmanUrl(val raw: String? = null) {
  /**
   * The raw text is null when the node is neither text nor holds a textual "raw" field.
   */
  companion object {
    @JvmStatic
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    fun of(node: JsonNode): PostmanUrl = PostmanUrl(if (node.isTextual) node.textValue() else node.get("raw")?.textValue())
  }
}

/** A description is either plain text or an object with its content and MIME type. */
internal data class PostmanDescription(val content: String? = null, val type: String? = null) {
  /**
   * Content and type are null when missing or not text, for example a numeric "content".
   */
  companion object {
    @JvmStatic
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    fun of(node: JsonNode): PostmanDescription =
      if (node.isTextual) PostmanDescription(node.textValue()) else PostmanDescription(node.get("content")?.textValue(), node.get("type")?.textValue())
  }
}

/**
 * Headers without the flag count as enabled.
 */
internal data class PostmanHeader(val key: String, val value: String? = null, val disabled: Boolean = false)

internal data class PostmanVariable(val key: String? = null, val value: String? = null, val type: String? = null, val disabled: Boolean = false)

/**
 * Only the field that matches the body's mode is expected to be filled; the others keep their
 * empty defaults.
 */
internal data class PostmanBody(
  val mode: String? = null,
  val raw: String? = null,
  val urlencoded: List<PostmanUrlEncodedAttribute> = emptyList(),
  val formdata: List<PostmanFormDataAttribute> = emptyList(),
  val file: PostmanBodyFile? = null,
  val graphql: PostmanGraphQl? = null,
  val options: PostmanBodyOptions? = null,
  val disabled: Boolean = false,
)

internal data class PostmanUrlEncodedAttribute(val key: String, val value: String? = null, val disabled: Boolean = false)

internal data class PostmanBodyFile(val src: String? = null, val content: String? = null)

internal data class PostmanGraphQl(val query: String? = null, val variables: String? = null)

internal data class PostmanBodyOptions(val raw: PostmanRawOptions? = null)

internal data class PostmanRawOptions(val language: String? = null)

/** One form-data part: a text value or files; read by [PostmanFormDataDeserializer]. */
@JsonDeserialize(using = PostmanFormDataDeserializer::class)
internal sealed class PostmanFormDataAttribute {
  /**
   * Key is required for both kinds of part.
   */
  abstract val key: String
  abstract val type: String?
  abstract val disabled: Boolean
  abstract val contentType: String?
  abstract val description: PostmanDescription?

  data class TextFormData(
    override val key: String,
    override val type: String?,
    override val disabled: Boolean,
    override val contentType: String?,
    override val description: PostmanDescription?,
    val value: String?,
  ) : PostmanFormDataAttribute()

  /**
   * Src is nullable because Postman may write a file part with no path at all.
   */
  data class FileFormData(
    override val key: String,
    override val type: String?,
    override val disabled: Boolean,
    override val contentType: String?,
    override val description: PostmanDescription?,
    val src: PostmanFormDataFileSrc?,
  ) : PostmanFormDataAttribute()
}

/** The file paths of a form-data part: Postman writes one path, a list of paths, or null. */
internal data class PostmanFormDataFileSrc(val paths: List<String>) {
  /**
   * Non-text array elements are dropped, and a non-text single node gives an empty list. Example:
   * "a.txt" gives [a.txt]; ["a.txt", 1] gives [a.txt].
   */
  companion object {
    @JvmStatic
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    fun of(node: JsonNode): PostmanFormDataFileSrc =
      PostmanFormDataFileSrc(if (node.isArray) node.mapNotNull { it.textValue() } else listOfNotNull(node.textValue()))
  }
}

/** Authorization of a request, inherited from the enclosing folder or the collection when absent. */
internal data class PostmanAuth(
  val type: String,
  val basic: List<PostmanAuthAttribute> = emptyList(),
  val bearer: List<PostmanAuthAttribute> = emptyList(),
) {
  /**
   * A missing key or a null value both give "", never null.
   */
  fun attribute(attributes: List<PostmanAuthAttribute>, key: String): String = attributes.firstOrNull { it.key == key }?.value.orEmpty()

  companion object {
    /** v2.1 writes a kind's attributes as a list of `{"key", "value"}`, v2.0 as an object of them. */
    @JvmStatic
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    fun of(node: JsonNode): PostmanAuth {
      // path() yields a missing node for an absent kind, which is neither an array nor has fields,
      // so the list is empty. Example v2.0: {"token": "t"} gives [(token, t)]. A non-text value
      // becomes null.
      fun attributes(kind: String): List<PostmanAuthAttribute> = node.path(kind).let { attributes ->
        if (attributes.isArray) attributes.map { PostmanAuthAttribute(it.path("key").asText(), it.path("value").textValue()) }
        else attributes.fields().asSequence().map { (key, value) -> PostmanAuthAttribute(key, value.textValue()) }.toList()
      }
      // A missing type reads as "".
      return PostmanAuth(node.path("type").asText(), attributes("basic"), attributes("bearer"))
    }
  }
}

internal data class PostmanAuthAttribute(val key: String, val value: String? = null)

/** A saved example response of a request. */
internal data class PostmanResponse(
  val name: String? = null,
  val code: Int? = null,
  val header: List<PostmanHeader> = emptyList(),
  val body: String? = null,
  @Suppress("PropertyName") val _postman_previewlanguage: String? = null,
)
