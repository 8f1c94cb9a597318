/*
 * Reads a Swagger 2 or OpenAPI 3 model directly from a JSON PSI tree. The specification object
 * holds the root value and lazily builds its paths, base paths, schemes, authorities and local
 * definitions. The server list is parsed once and shared by the OpenAPI 3 branches of base paths,
 * schemes and authorities. Each path lazily builds its operations, which read parameters,
 * responses and media types on demand. Schemas resolve `$ref`s through a fresh model of their
 * containing file. Lazy values are computed on first access, so they reflect the tree as it was at
 * that moment.
 */
package com.intellij.swagger.core.model.specification

import com.intellij.json.psi.JsonArray
import com.intellij.json.psi.JsonBooleanLiteral
import com.intellij.json.psi.JsonFile
import com.intellij.json.psi.JsonObject
import com.intellij.json.psi.JsonProperty
import com.intellij.json.psi.JsonStringLiteral
import com.intellij.json.psi.JsonValue
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.createSmartPointer
import com.intellij.swagger.core.SwSpecificationType
import com.intellij.swagger.detectSpecificationType
import com.intellij.swagger.model.api.SwAuthority
import com.intellij.swagger.model.api.SwDefinition
import com.intellij.swagger.model.api.SwHttpOperation
import com.intellij.swagger.model.api.SwLeafElement
import com.intellij.swagger.model.api.SwMediaType
import com.intellij.swagger.model.api.SwObjectSchema
import com.intellij.swagger.model.api.SwParameter
import com.intellij.swagger.model.api.SwResponse
import com.intellij.swagger.model.api.SwSchema
import com.intellij.swagger.model.api.SwScheme
import com.intellij.swagger.model.api.SwSchemaProperty
import com.intellij.swagger.model.api.SwUrl
import com.intellij.swagger.model.specification.SwStringLeafElement
import java.net.URI

/**
 * Operation keys are lower-cased before they are matched against this set, so `GET` counts. Other
 * keys under a path, such as `parameters`, are skipped.
 */
private val HTTP_METHODS = setOf("get", "put", "post", "delete", "options", "head", "patch", "trace")

/**
 * Returns null for a null receiver or for any value that is not an object. A chain of lookups
 * therefore ends quietly at the first missing or mistyped key.
 */
private fun JsonValue?.property(name: String): JsonProperty? = (this as? JsonObject)?.findProperty(name)

/**
 * Always returns a leaf. A missing property gives a null value and a null source; a non-string
 * value keeps the property as source with a null value.
 */
private fun JsonValue?.stringLeaf(name: String): SwLeafElement<String> =
  property(name).let { SwStringLeafElement((it?.value as? JsonStringLiteral)?.value, it) }

/**
 * Non-string items are dropped, and a null or non-array value gives an empty list.
 */
private fun JsonValue?.strings(): List<JsonStringLiteral> = (this as? JsonArray)?.valueList.orEmpty().filterIsInstance<JsonStringLiteral>()

/**
 * A specification read from a JSON file: Swagger 2 (`host`, `basePath`, `schemes`, `consumes`, body parameters) or
 * OpenAPI 3 (`servers`, `requestBody.content`). Without a base path the API is served at `/`.
 */
internal class SwJsonSpecificationFile(private val file: JsonFile, override val specificationType: SwSpecificationType) : SwSpecificationFile {
  // Null for an empty file, in which case every lookup below finds nothing.
  private val root: JsonValue? = file.topLevelValue

  override val sourcePsi: PsiElement get() = file

  // The JSON pointer of the document root, which is also the prefix of each definition's path.
  override val path: String get() = "#"

  /** The server URLs of an OpenAPI 3 specification, each with the literal it was read from. */
  private val servers: List<Pair<URI, JsonStringLiteral>> by lazy {
    (root.property("servers")?.value as? JsonArray)?.valueList.orEmpty().mapNotNull { server ->
      val literal = server.property("url")?.value as? JsonStringLiteral ?: return@mapNotNull null
      runCatching { URI(literal.value) }.getOrNull()?.let { it to literal }
    }
  }

  // Each property under `paths` becomes one path named by its key. A missing or non-object `paths`
  // gives none.
  override val urls: List<SwUrl> by lazy {
    (root.property("paths")?.value as? JsonObject)?.propertyList.orEmpty().map { SwJsonUrl(it, this) }
  }

  override val basePaths: List<SwUrl> by lazy {
    val declared = if (specificationType is SwSpecificationType.Swagger2Family) {
      // Swagger 2 has at most one `basePath`. It counts as declared even when its value is not a
      // string, in which case its text is null.
      listOfNotNull(root.property("basePath")?.let { SwJsonUrl(it, this, (it.value as? JsonStringLiteral)?.value) })
    }
    else {
      servers.map { (uri, literal) -> SwJsonUrl(literal, this, uri.rawPath.ifEmpty { "/" }) }
    }
    // Falls back to one sourceless `/`, so this list is never empty and a first base path always
    // exists.
    declared.ifEmpty { listOf(SwJsonUrl(null, this, "/")) }
  }

  override val schemes: List<SwScheme> by lazy {
    if (specificationType is SwSpecificationType.Swagger2Family) {
      // Swagger 2 lists `schemes` literally, e.g. `["https"]`. OpenAPI 3 takes each server URL's
      // scheme, and a relative URL contributes none.
      root.property("schemes")?.value.strings().map { SwJsonScheme(it.value, it) }
    }
    else {
      servers.mapNotNull { (uri, literal) -> uri.scheme?.let { SwJsonScheme(it, literal) } }
    }
  }

  override val authorities: List<SwAuthority> by lazy {
    if (specificationType is SwSpecificationType.Swagger2Family) {
      listOfNotNull((root.property("host")?.value as? JsonStringLiteral)?.let { SwJsonAuthority(it.value, it) })
    }
    else {
      servers.mapNotNull { (uri, literal) -> uri.rawAuthority?.let { SwJsonAuthority(it, literal) } }
    }
  }

  override val allLocalObjectDefinitions: List<SwDefinition> by lazy {
    // The same keys locate the definitions and build each definition's pointer. For example,
    // OpenAPI 3 `Pet` gets `#/components/schemas/Pet`, which is the text `$ref`s are compared
    // with.
    val keys = if (specificationType is SwSpecificationType.Swagger2Family) listOf("definitions") else listOf("components", "schemas")
    (find(*keys.toTypedArray())?.let { (it as? JsonProperty)?.value } as? JsonObject)?.propertyList.orEmpty()
      .map { SwJsonDefinition(it, "#/" + (keys + it.name).joinToString("/")) }
  }

  /** The media types an operation takes when it names none: the specification's own `consumes`. */
  internal val globalConsumes: List<JsonStringLiteral> get() = root.property("consumes")?.value.strings()

  // Walks the keys from the root; each key must name a property of the current object, otherwise
  // the result is null. With no keys the file itself is returned, and otherwise the last property
  // found, not its value.
  override fun find(vararg path: String): PsiElement? {
    var element: JsonProperty? = null
    var value: JsonValue? = root
    for (key in path) {
      element = value.property(key) ?: return null
      value = element.value
    }
    return element ?: file
  }
}

/** A path, or a base path (then [text] is its value and it has no operations). */
private class SwJsonUrl(
  private val property: PsiElement?,
  private val specification: SwJsonSpecificationFile,
  text: String? = (property as? JsonProperty)?.name,
) : SwUrl {
  /**
   * Null for the fallback `/` base path, which has no source in the file.
   */
  override val sourcePsi: PsiElement? get() = property
  private val urlValue: SwLeafElement<String> = SwStringLeafElement(text, property)
  override fun getUrlValue(): SwLeafElement<String> = urlValue

  private val operations: List<SwHttpOperation> by lazy {
    // A base path's source is a string literal, or a `basePath` property holding one, so base
    // paths never get operations.
    val operations = ((property as? JsonProperty)?.value as? JsonObject)?.propertyList.orEmpty()
    operations.filter { it.name.lowercase() in HTTP_METHODS }.map { SwJsonHttpOperation(it, this, specification) }
  }
  override fun getSupportedOperations(): List<SwHttpOperation> = operations
}

private class SwJsonScheme(scheme: String, literal: PsiElement) : SwScheme {
  override val sourcePsi: PsiElement = literal
  override val schemaValue: SwLeafElement<String> = SwStringLeafElement(scheme, literal)
}

private class SwJsonAuthority(authority: String, literal: PsiElement) : SwAuthority(authority) {
  override val sourcePsi: PsiElement = literal
}

/**
 * Built by a path for each of its method keys. [owner] supplies the path text, and [specification]
 * supplies the type and the global `consumes`.
 */
private class SwJsonHttpOperation(
  private val property: JsonProperty,
  private val owner: SwUrl,
  private val specification: SwJsonSpecificationFile,
) : SwHttpOperation {
  private val body: JsonValue? = property.value

  override val sourcePsi: PsiElement get() = property
  override val url: String get() = owner.urlString
  override val httpMethod: SwLeafElement<String> = SwStringLeafElement(property.name.uppercase(), property)
  override val description: SwLeafElement<String> get() = body.stringLeaf("description")

  /**
   * A missing or non-boolean `deprecated` gives a null value, not false.
   */
  override val isDeprecated: SwLeafElement<Boolean>
    get() = body.property("deprecated").let { SwJsonBooleanLeaf((it?.value as? JsonBooleanLiteral)?.value, it) }

  /**
   * Each array item becomes a parameter as it stands, so a `$ref` item has a null name and a null
   * location.
   */
  override val parameters: List<SwParameter> by lazy {
    (body.property("parameters")?.value as? JsonArray)?.valueList.orEmpty().map { SwJsonParameter(it) }
  }

  /**
   * Each key under `responses` gives one response whose code is the key text, whether `200` or
   * `default`.
   */
  override val responses: List<SwResponse> by lazy {
    (body.property("responses")?.value as? JsonObject)?.propertyList.orEmpty().map { SwJsonResponse(it) }
  }

  /** OpenAPI 3: the media types of `requestBody.content`; Swagger 2: `consumes`, else the specification's. */
  override val consumes: Collection<SwMediaType> by lazy {
    if (specification.specificationType is SwSpecificationType.Swagger2Family) {
      // The specification's `consumes` is used only when the operation's own list is empty or
      // absent. These media types carry no schema. The OpenAPI 3 branch ignores `consumes`
      // entirely, and a `requestBody` given as a `$ref` yields no media types.
      body.property("consumes")?.value.strings().ifEmpty { specification.globalConsumes }.map { SwJsonMediaType(it.value, it, null) }
    }
    else {
      (body.property("requestBody")?.value.property("content")?.value as? JsonObject)?.propertyList.orEmpty()
        .map { SwJsonMediaType(it.name, it, it.value.property("schema")) }
    }
  }
}

private class SwJsonBooleanLeaf(override val value: Boolean?, override val sourcePsi: PsiElement?) : SwLeafElement<Boolean>

private class SwJsonParameter(private val element: JsonValue) : SwParameter {
  override val sourcePsi: PsiElement get() = element
  override val parameterName: SwLeafElement<String> get() = element.stringLeaf("name")
  override val definedIn: SwLeafElement<String> get() = element.stringLeaf("in")
  /**
   * Null when the parameter has no `schema` key.
   */
  override val schema: SwSchema? get() = element.property("schema")?.value?.let { SwJsonObjectSchema(it) }
}

private class SwJsonResponse(private val property: JsonProperty) : SwResponse {
  override val sourcePsi: PsiElement get() = property
  override val httpCode: SwLeafElement<String> = SwStringLeafElement(property.name, property)
}

/** A media type an operation takes; [schemaProperty] is its `schema` (OpenAPI 3). */
private class SwJsonMediaType(mediaType: String, private val element: PsiElement, private val schemaProperty: JsonProperty?) : SwMediaType {
  override val sourcePsi: PsiElement get() = element
  override val name: SwLeafElement<String> = SwStringLeafElement(mediaType, element)
  /**
   * Null when there is no schema, and also when the schema is only a `$ref`, since that object has
   * no `type`.
   */
  override val type: SwLeafElement<String> get() = (schemaProperty?.value).stringLeaf("type")
  override val schema: SwObjectSchema? get() = schemaProperty?.value?.let { SwJsonObjectSchema(it) }
}

private class SwJsonDefinition(property: JsonProperty, override val path: String) : SwDefinition {
  /**
   * A smart pointer, so the definition's property can still be found after edits reparse the file.
   */
  override val psiPointer: SmartPsiElementPointer<out PsiElement> = property.createSmartPointer()
  private val body: JsonValue? = property.value
  override val name: SwLeafElement<String> = SwStringLeafElement(property.name, property)
  override val type: SwLeafElement<String> get() = body.stringLeaf("type")
  override val description: SwLeafElement<String> get() = body.stringLeaf("description")
  override val schema: SwObjectSchema? get() = body?.let { SwJsonObjectSchema(it) }

  /**
   * The same walk as the specification's find, but starting from the definition's body. With no
   * keys it returns sourcePsi.
   */
  override fun find(vararg path: String): PsiElement? {
    var element: JsonProperty? = null
    var value: JsonValue? = body
    for (key in path) {
      element = value.property(key) ?: return null
      value = element.value
    }
    return element ?: sourcePsi
  }
}

private class SwJsonObjectSchema(private val element: JsonValue) : SwObjectSchema {
  override val sourcePsi: PsiElement get() = element
  override val itemTypeDefinition: SwDefinition? get() = referenced(element.property("items")?.value)
  /**
   * Only members that are `$ref`s resolve, so inline schemas inside `oneOf`, `anyOf`, `allOf` or
   * `items` give nothing.
   */
  override val oneOfDefinitions: List<SwDefinition> get() = referencedAll("oneOf")
  override val anyOfDefinitions: List<SwDefinition> get() = referencedAll("anyOf")
  override val allOfDefinitions: List<SwDefinition> get() = referencedAll("allOf")

  private fun referencedAll(key: String): List<SwDefinition> =
    (element.property(key)?.value as? JsonArray)?.valueList.orEmpty().mapNotNull(::referenced)

  /** The definition of the specification that a schema's `$ref` (`#/definitions/Pet`) names. */
  private fun referenced(schema: JsonValue?): SwDefinition? {
    // The `$ref` text is compared verbatim with definition paths. Only local pointers such as
    // `#/definitions/Pet` can match, and a reference into another file never does.
    val reference = (schema.property("\$ref")?.value as? JsonStringLiteral)?.value ?: return null
    val file = element.containingFile ?: return null
    // Each lookup detects the file type again and builds a new model, scanning all definitions on
    // every call.
    return SwSpecificationFile.create(file, detectSpecificationType(file))?.allLocalObjectDefinitions?.firstOrNull { it.path == reference }
  }
  override val type: SwLeafElement<String> get() = element.stringLeaf("type")
  override val requiredProperties: List<SwLeafElement<String>>
    get() = element.property("required")?.value.strings().map { SwStringLeafElement(it.value, it) }
  /**
   * Each key under `properties` gives one property whose type is read on access. Nested `$ref`s
   * are not followed here.
   */
  override val childrenProperties: List<SwSchemaProperty>
    get() = (element.property("properties")?.value as? JsonObject)?.propertyList.orEmpty().map { property ->
      object : SwSchemaProperty {
        override val sourcePsi: PsiElement get() = property
        override val name: SwLeafElement<String> = SwStringLeafElement(property.name, property)
        override val type: SwLeafElement<String> get() = property.value.stringLeaf("type")
      }
    }
}
