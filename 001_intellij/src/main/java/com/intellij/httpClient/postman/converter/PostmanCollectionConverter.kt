/*
 * Converts a Postman collection export into request-file text. It reads the JSON with
 * postmanMapper, then walks the items depth-first, appending everything to one StringBuilder.
 * Folders recurse, passing on their name and their effective auth. Each request writes a title,
 * description comments, the request line, headers, an Authorization header, a body and `<>`
 * references to its example responses. The response bodies are gathered into a separate list
 * alongside the text. The text, the enabled collection variables and the responses folder together
 * form the result.
 */
package com.intellij.httpClient.postman.converter

import com.intellij.httpClient.postman.converter.dto.httpClient.HttpClientFileInfo
import com.intellij.httpClient.postman.converter.dto.httpClient.HttpResponseContent
import com.intellij.httpClient.postman.converter.dto.postman.collection.PostmanAuth
import com.intellij.httpClient.postman.converter.dto.postman.collection.PostmanBody
import com.intellij.httpClient.postman.converter.dto.postman.collection.PostmanCollection
import com.intellij.httpClient.postman.converter.dto.postman.collection.PostmanDescription
import com.intellij.httpClient.postman.converter.dto.postman.collection.PostmanFormDataAttribute
import com.intellij.httpClient.postman.converter.dto.postman.collection.PostmanItem
import com.intellij.httpClient.postman.converter.dto.postman.collection.PostmanResponse
import com.intellij.httpClient.postman.postmanMapper
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile
import com.fasterxml.jackson.module.kotlin.readValue

/** The collection's variables, which become an environment of the same name. */
data class HttpPostmanCollectionEnv(val name: String, val variables: Map<String, String>)

/** What a collection converts into: the request file, its environment variables and its example responses. */
data class PostmanCollectionConversion(
  val httpClientFileInfo: HttpClientFileInfo,
  val httpPostmanCollectionEnv: HttpPostmanCollectionEnv?,
  val httpResponses: HttpResponses?,
)

/**
 * Converts a Postman collection export into HTTP Client request-file text: one `###` block per request, folders
 * named in the block title, headers, authorization inherited from folders and the collection, raw, url-encoded,
 * multipart, file and GraphQL bodies, and `<>` references to the saved example responses.
 */
class PostmanCollectionConverter(private val project: Project, private val collectionFile: VirtualFile) {

  /** Null when the file is not a readable collection. */
  fun convertCollection(): PostmanCollectionConversion? {
    // Any failure while reading or parsing the file, not only malformed JSON, is logged and turns
    // into a null result.
    val collection = try {
      postmanMapper.readValue<PostmanCollection>(collectionFile.contentsToByteArray())
    }
    catch (e: Exception) {
      LOG.warn("Cannot read the Postman collection ${collectionFile.path}", e)
      return null
    }
    // The request file and the responses folder are both named after the sanitized collection
    // name, so `Shop` gives `Shop` and `Shop-responses`.
    val fileName = sanitizeFileName(collection.info.name)
    val responsesFolder = "$fileName-responses"
    val responses = mutableListOf<HttpResponseContent>()
    val text = StringBuilder()
    collection.info.description?.let { appendDescription(text, it) }
    for (item in collection.item) {
      convertItem(item, emptyList(), collection.auth, text, responsesFolder, responses)
    }
    // Disabled or keyless variables are dropped, and a missing value becomes "". With associate, a
    // later duplicate key overwrites an earlier one.
    val variables = collection.variable.filter { !it.disabled && !it.key.isNullOrEmpty() }.associate { it.key!! to it.value.orEmpty() }
    // trimEnd plus "\n" leaves exactly one trailing newline. The environment is null when there
    // are no variables, while HttpResponses is returned even when its list is empty.
    return PostmanCollectionConversion(
      HttpClientFileInfo(fileName, text.toString().trimEnd() + "\n"),
      if (variables.isEmpty()) null else HttpPostmanCollectionEnv(collection.info.name, variables),
      HttpResponses(responsesFolder, responses),
    )
  }

  private fun convertItem(item: PostmanItem, folders: List<String>, inheritedAuth: PostmanAuth?, text: StringBuilder,
                          responsesFolder: String, responses: MutableList<HttpResponseContent>) {
    // An item's own auth replaces the inherited one and is passed down to its children, so the
    // nearest auth wins.
    val auth = item.auth ?: inheritedAuth
    val name = item.name ?: "request"
    val children = item.item
    // An item with children is treated as a folder: its children are converted and any request it
    // carries is skipped.
    if (children != null) {
      children.forEach { convertItem(it, folders + name, auth, text, responsesFolder, responses) }
      return
    }
    // An item with neither children nor a request writes nothing.
    val request = item.request ?: return
    // A request "Get" inside folder "Users" gives the title `### Users / Get`.
    val title = (folders + name).joinToString(" / ")
    text.append("### ").append(title).append('\n')
    (request.description ?: item.description)?.let { appendDescription(text, it) }
    // The method is uppercased, and a missing URL leaves the request target empty.
    text.append(request.method.uppercase()).append(' ').append(request.url?.raw.orEmpty()).append('\n')

    val headers = request.header.filter { !it.disabled }
    headers.forEach { text.append(it.key).append(": ").append(it.value.orEmpty()).append('\n') }
    // Auth set on the request itself wins over the item's effective auth.
    authorizationHeader(request.auth ?: auth)?.let { text.append("Authorization: ").append(it).append('\n') }
    val body = request.body?.takeIf { !it.disabled }
    // Only enabled headers count, so a disabled Content-Type does not stop a generated one.
    val hasContentType = headers.any { it.key.equals("Content-Type", ignoreCase = true) }
    body?.let { appendBody(it, hasContentType, text) }

    item.response.forEachIndexed { index, response ->
      val responseName = sanitizeFileName((folders + name).joinToString("-") + "-" + (response.name ?: index)) + "." + responseExtension(response)
      responses.add(HttpResponseContent(responseName, response.body.orEmpty()))
      // Each response gets a blank line and then a `<>` line pointing into the responses folder.
      text.append('\n').append("<> ").append(responsesFolder).append('/').append(responseName).append('\n')
    }
    // A blank line ends the block, so the next `###` is separated from it.
    text.append('\n')
  }

  private fun appendDescription(text: StringBuilder, description: PostmanDescription) {
    // Each non-blank line is trimmed and written as a `//` comment; blank lines are dropped.
    description.content?.lineSequence()?.filter { it.isNotBlank() }?.forEach { text.append("// ").append(it.trim()).append('\n') }
  }

  /**
   * Basic auth writes the username and password as they are, separated by a space. Any type other
   * than basic or bearer produces no header.
   */
  private fun authorizationHeader(auth: PostmanAuth?): String? = when (auth?.type) {
    "basic" -> "Basic ${auth.attribute(auth.basic, "username")} ${auth.attribute(auth.basic, "password")}"
    "bearer" -> "Bearer ${auth.attribute(auth.bearer, "token")}"
    else -> null
  }

  private fun appendBody(body: PostmanBody, hasContentType: Boolean, text: StringBuilder) {
    // Adds a Content-Type only when the request has no enabled Content-Type of its own.
    fun contentType(type: String) {
      if (!hasContentType) text.append("Content-Type: ").append(type).append('\n')
    }
    when (body.mode) {
      "raw" -> {
        val raw = body.raw ?: return
        // An unknown or absent language writes no Content-Type.
        rawContentType(body.options?.raw?.language)?.let { contentType(it) }
        // The blank line separates the headers from the body.
        text.append('\n').append(raw.trimEnd()).append('\n')
      }
      "urlencoded" -> {
        contentType("application/x-www-form-urlencoded")
        text.append('\n')
        // Enabled pairs are joined as written: `a=1&b=2`.
        text.append(body.urlencoded.filter { !it.disabled }.joinToString("&") { it.key + "=" + it.value.orEmpty() }).append('\n')
      }
      "formdata" -> {
        // The same fixed boundary opens every part and, with a trailing `--`, closes the body.
        contentType("multipart/form-data; boundary=$BOUNDARY")
        text.append('\n')
        for (part in body.formdata.filter { !it.disabled }) {
          when (part) {
            is PostmanFormDataAttribute.TextFormData -> {
              text.append("--").append(BOUNDARY).append('\n')
              text.append("Content-Disposition: form-data; name=\"").append(part.key).append("\"\n")
              part.contentType?.let { text.append("Content-Type: ").append(it).append('\n') }
              text.append('\n').append(part.value.orEmpty()).append('\n')
            }
            is PostmanFormDataAttribute.FileFormData -> for (path in part.src?.paths.orEmpty()) {
              text.append("--").append(BOUNDARY).append('\n')
              text.append("Content-Disposition: form-data; name=\"").append(part.key)
                .append("\"; filename=\"").append(path.substringAfterLast('/')).append("\"\n")
              part.contentType?.let { text.append("Content-Type: ").append(it).append('\n') }
              text.append('\n').append("< ").append(path).append('\n')
            }
          }
        }
        // The closing boundary is written even when no part is enabled.
        text.append("--").append(BOUNDARY).append("--\n")
      }
      "file" -> {
        val file = body.file ?: return
        text.append('\n')
        // A source path is referenced with `<`; without one, the inline content, or "", is
        // written.
        if (file.src != null) text.append("< ").append(file.src).append('\n') else text.append(file.content.orEmpty()).append('\n')
      }
      "graphql" -> {
        val graphql = body.graphql ?: return
        contentType("application/json")
        // The query key is always present and is "" when the query is missing.
        val json = postmanMapper.createObjectNode().put("query", graphql.query.orEmpty())
        graphql.variables?.takeIf { it.isNotBlank() }?.let {
          // Variables that do not parse as JSON are kept as a JSON string node.
          val variables = try { postmanMapper.readTree(it) } catch (e: Exception) { json.textNode(it) }
          json.set<com.fasterxml.jackson.databind.JsonNode>("variables", variables)
        }
        text.append('\n').append(postmanMapper.writerWithDefaultPrettyPrinter().writeValueAsString(json)).append('\n')
      }
    }
  }

  /**
   * Only these five languages map to a type; any other value gives null.
   */
  private fun rawContentType(language: String?): String? = when (language) {
    "json" -> "application/json"
    "xml" -> "application/xml"
    "html" -> "text/html"
    "javascript" -> "application/javascript"
    "text" -> "text/plain"
    else -> null
  }

  private fun responseExtension(response: PostmanResponse): String {
    // Uses the first Content-Type header, matched case-insensitively, and "" when there is none.
    val contentType = response.header.firstOrNull { it.key.equals("Content-Type", ignoreCase = true) }?.value.orEmpty()
    // The checks run in order json, xml, html. So `application/xhtml+xml` contains "xml" and
    // yields xml, although it also contains "html".
    return when {
      "json" in contentType || response._postman_previewlanguage == "json" -> "json"
      "xml" in contentType || response._postman_previewlanguage == "xml" -> "xml"
      "html" in contentType || response._postman_previewlanguage == "html" -> "html"
      else -> "txt"
    }
  }

  companion object {
    private val LOG = Logger.getInstance(PostmanCollectionConverter::class.java)
    private const val BOUNDARY = "WebAppBoundary"

    /**
     * Trims after sanitizing, and a name that ends up empty becomes `collection`.
     */
    private fun sanitizeFileName(name: String): String = FileUtil.sanitizeFileName(name, false).trim().ifEmpty { "collection" }
  }
}
