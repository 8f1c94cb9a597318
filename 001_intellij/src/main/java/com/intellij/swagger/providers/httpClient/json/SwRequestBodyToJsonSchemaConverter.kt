/*
 * Builds a JSON Schema for the body of an HTTP client request from the OpenAPI 3 or Swagger 2
 * specification that the request URL resolves to. buildSchema first finds the body model elements:
 * it resolves the last URL path reference to an operation, matches the HTTP method, and selects by
 * Content-Type. It then merges each element's schema into one root node, and afterwards merges
 * every definition those schemas reference. Element text is parsed with a JSON or YAML mapper
 * after `$ref` pointers are rewritten to `#/definitions/<name>`. The result is serialized as a
 * pretty-printed in-memory JSON file.
 */
package com.intellij.swagger.providers.httpClient.json

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.json.JsonFileType
import com.intellij.json.psi.JsonProperty
import com.intellij.microservices.url.references.UrlPathReference
import com.intellij.microservices.url.references.UrlPathReferenceUnifiedPomTarget
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValueProvider.Result
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.childrenOfType
import com.intellij.swagger.core.SwSpecificationType
import com.intellij.swagger.detectSpecificationType
import com.intellij.swagger.getYamlIndent
import com.intellij.swagger.model.api.SwDefinition
import com.intellij.swagger.model.api.SwHttpOperation
import com.intellij.swagger.model.api.SwMediaType
import com.intellij.swagger.model.api.SwModelElement
import com.intellij.swagger.model.api.SwParameter
import com.intellij.swagger.model.api.SwUrl
import com.intellij.swagger.model.api.isInBody
import com.intellij.swagger.model.specification.light.LightSpecificationFileUtils
import com.intellij.swagger.providers.SwJsonSchemaPatchUtils
import com.intellij.swagger.core.traverser.SwTreeUtil
import com.intellij.testFramework.LightVirtualFile
import com.intellij.ws.http.request.HttpRequestLanguage
import com.intellij.ws.http.request.psi.HttpRequest
import org.jetbrains.yaml.YAMLFileType
import org.jetbrains.yaml.psi.YAMLMapping
import java.io.IOException
import java.util.regex.Pattern

/**
 * Keeps per-request state: buildSchema sets the root elements and merges into one shared root
 * node, so each instance accumulates schema from every call.
 */
internal class SwRequestBodyToJsonSchemaConverter(private val myHttpRequest: HttpRequest) {
  /**
   * Set only by buildSchema; readDefinitionName and the build steps read it afterwards, so they
   * must run after that assignment.
   */
  private lateinit var myRootModelElements: Collection<SwModelElement>
  private val myFactory = SwJsonMappingsFactory()
  /**
   * Serves two roles: it parses specification text from JSON files and it writes the final schema;
   * the YAML mapper is used only for parsing.
   */
  private val myJsonObjectMapper = ObjectMapper(JsonFactory())
  private val myYamlObjectMapper = ObjectMapper(YAMLFactory())

  /**
   * Receives the top-level body schema and then each referenced definition; schemaAsString
   * serializes it as the output.
   */
  private val myDynamicSchemaRootNode: ObjectNode = myFactory.schemaRoot()

  /**
   * Group 2 is the text after the last slash of the JSON pointer; the leading part may hold a file
   * path but never a quote or whitespace, so a match stays inside one value.
   */
  private val referencePattern = Pattern.compile("[^\"'\\s]*#/(\\S+/)*([^/\\s'\"]*)")
  /**
   * Example: in `"$ref": "common.yaml#/components/schemas/Pet"` the match covers
   * `common.yaml#/components/schemas/Pet` and group 2 is `Pet`, so the file path is dropped too.
   */
  private val definitionNameGroup = 2

  fun buildSchema(): VirtualFile? {
    // An empty result means no matching operation or body, so no schema file is produced.
    myRootModelElements = getOrComputeRootElements(myHttpRequest).takeIf { it.isNotEmpty() } ?: return null
    buildTopLevelSchema()
    buildAffectedDefinitionsSchema()
    // Null also when serialization fails; otherwise the file holds the whole merged root.
    return schemaAsString(myDynamicSchemaRootNode)?.let { LightVirtualFile("OpenapiRequestBodySchema.json", it) }
  }

  private fun buildTopLevelSchema() {
    // Elements whose schema is null contribute nothing.
    assembleSchemaAndMerge(myDynamicSchemaRootNode, myRootModelElements.mapNotNull { it.schema })
  }

  private fun buildAffectedDefinitionsSchema() {
    // Duplicates are not removed; a definition reached from several elements is merged once per
    // occurrence under the same name.
    myRootModelElements.flatMap { findReferencedObjects(it) }
      .forEach {
        val definitionSchema = validateAndConvertSchema(it) ?: return@forEach
        val definitionName = readDefinitionName(it)
        val definitionSchemaInlined = myFactory.definition(definitionName, definitionSchema)
        mergeSchemas(myDynamicSchemaRootNode, definitionSchemaInlined)
      }
  }

  /**
   * Yields the name that substituteReferences writes into pointers. If the definition lives in
   * another file, the name is read inside that file's specification view using the root element's
   * specification type. "Unknown" is the fallback for every missing piece.
   */
  private fun readDefinitionName(definition: SwDefinition): String {
    val targetFile = definition.sourcePsi?.containingFile ?: return "Unknown"
    val anyRootModelElement = myRootModelElements.firstOrNull() ?: return "Unknown"
    val currentFile = anyRootModelElement.sourcePsi?.containingFile ?: return "Unknown"

    return if (targetFile == currentFile) {
      definition.name.value ?: "Unknown"
    } else LightSpecificationFileUtils.safelyAccessFakeSpecification(targetFile, anyRootModelElement.specificationType) { definition.name.value } ?: "Unknown"
  }

  /**
   * With two or more elements, such as several Swagger 2 body parameters, each schema is merged
   * into a `oneOf` array on the root. A single element is merged straight into the root.
   * Unparsable elements are logged and skipped.
   */
  private fun assembleSchemaAndMerge(schemaRootNode: JsonNode, modelElements: Collection<SwModelElement>) {
    val effectiveNodeToMerge = substituteNodeToMerge(schemaRootNode, modelElements.size > 1)

    for (modelElement in modelElements) {
      val validSchemaOrNull = validateAndBuildSchema(modelElement)
      if (validSchemaOrNull != null) {
        mergeSchemas(effectiveNodeToMerge, validSchemaOrNull)
      }
      else {
        Logger.getInstance(SwRequestBodyToJsonSchemaConverter::class.java).warn(
          "Invalid schema assembled for data model of type ${modelElement::class.java.name}. Particular schema will be skipped")
      }
    }
  }

  private fun substituteNodeToMerge(schemaRootNode: JsonNode, isMultipleModels: Boolean): JsonNode =
    if (isMultipleModels) {
      // Returns the existing `oneOf` array, or adds an empty one to the root object node.
      schemaRootNode.withArray("oneOf")
    }
    else {
      schemaRootNode
    }

  private fun mergeSchemas(schemaRootNode: JsonNode, newNode: JsonNode) {
    SwJsonSchemaPatchUtils.mergeTrees(schemaRootNode, newNode)
  }

  /**
   * Cached on the request target, or on the request when it has no target; invalidated by any
   * change to HTTP request files and by any PSI change in the project.
   */
  private fun getOrComputeRootElements(requestPsi: HttpRequest): Collection<SwModelElement> =
    CachedValuesManager.getCachedValue(requestPsi.requestTarget ?: requestPsi, object : CachedValueProvider<Collection<SwModelElement>> {
      override fun compute(): Result<Collection<SwModelElement>> {
        return Result(findRequestBodyDescription(requestPsi),
                      PsiManager.getInstance(requestPsi.project).modificationTracker.forLanguage(HttpRequestLanguage),
                      PsiManager.getInstance(requestPsi.project).modificationTracker)
      }
    })

  private fun findRequestBodyDescription(requestPsi: HttpRequest): Collection<SwModelElement> {
    // The last path reference resolves to the specification element for the whole URL; with no
    // target or no resolvable reference there is no body.
    val pathTokensLastReference =
      requestPsi.requestTarget?.references?.lastOrNull { it is UrlPathReference }?.resolve() ?: return emptyList()

    val httpMethod = requestPsi.httpMethod.uppercase()

    // The raw header value is compared by exact string equality with media type names. So
    // `application/json; charset=utf-8` matches only a media type spelled the same way; a missing
    // header means `application/json`.
    val contentTypeHint = requestPsi.getHeaderField("Content-Type")?.getValue(HttpRequestVariableSubstitutor.withoutAnySubstitution()) ?: "application/json"

    // Only the first supported operation whose method value equals the upper-cased request method
    // is used.
    val endpointDeclaration = UrlPathReferenceUnifiedPomTarget.getFromPomTargetPsiElement(pathTokensLastReference)
                                ?.navigatablePsiElement
                                ?.let { SwTreeUtil.getParentOfType<SwUrl>(it, true) }
                                ?.getSupportedOperations()
                                ?.firstOrNull { it.httpMethod.value == httpMethod } ?: return emptyList()

    val specificationPsi = endpointDeclaration.sourcePsi?.containingFile ?: return emptyList()
    return when (detectSpecificationType(specificationPsi)) {
      is SwSpecificationType.OpenAPI3Family -> findOpenapiBodySchemas(endpointDeclaration, contentTypeHint)
      is SwSpecificationType.Swagger2Family -> findSwaggerBodySchemas(endpointDeclaration, contentTypeHint)
      else -> emptyList()
    }
  }

  private fun findOpenapiBodySchemas(endpointDeclaration: SwHttpOperation, contentTypeHint: String): Collection<SwModelElement> =
    listOfNotNull(endpointDeclaration.consumes.firstOrNull { it.name.value == contentTypeHint })

  private fun findSwaggerBodySchemas(endpointDeclaration: SwHttpOperation, contentTypeHint: String): Collection<SwModelElement> {
    // In Swagger 2 the content type only gates the operation; every body parameter is returned,
    // whatever its media type.
    val candidate = endpointDeclaration.takeIf { it.consumes.any { mType -> mType.name.value == contentTypeHint } } ?: return emptyList()
    return candidate.parameters.filter { isInBody(it) }
  }

  /**
   * Media types contribute their item type plus the oneOf, anyOf and allOf definitions; parameters
   * contribute only their item type; a missing schema yields nothing.
   */
  private fun findReferencedObjects(definition: SwModelElement): Collection<SwDefinition> =
    definition.schema?.let { schema ->
      when (definition) {
        is SwMediaType -> listOfNotNull(schema.itemTypeDefinition) +
                          schema.oneOfDefinitions + schema.anyOfDefinitions +
                          schema.allOfDefinitions
        is SwParameter -> listOfNotNull(schema.itemTypeDefinition)
        else -> emptyList()
      }
    } ?: emptyList()

  private fun validateAndConvertSchema(modelElement: SwModelElement?): String? = validateAndBuildSchema(modelElement)?.let { schemaAsString(it) }

  /**
   * Each step returns null on failure: no containing file, a file type other than JSON or YAML, or
   * no single child to read. Otherwise the raw text has its pointers rewritten before parsing.
   */
  private fun validateAndBuildSchema(modelElement: SwModelElement?): JsonNode? {
    if (modelElement == null) return null
    val fileType = specificationFileTypeFor(modelElement) ?: return null
    val mapperForFileType = mapperForFileType(fileType) ?: return null
    val rawDefinitionText = rawElementText(modelElement, fileType) ?: return null
    val definitionWithSubstitutedReferences = substituteReferences(rawDefinitionText)
    return validateAndBuildSchema(definitionWithSubstitutedReferences, mapperForFileType)
  }

  private fun substituteReferences(rawDefinitionText: String): String {
    // Example: YAML `$ref: '#/definitions/Pet'` keeps its quotes, because the pattern excludes
    // them, and becomes `'#/definitions/Pet'`.
    val matcher = referencePattern.matcher(rawDefinitionText)
    return matcher.replaceAll { matchResult ->
      // in case of faulty definition it is possible to obtain matchResult without the required groups
      val definitionName = matchResult.takeIf { it.groupCount() >= definitionNameGroup }?.group(definitionNameGroup) ?: "Unknown"
      "#/definitions/$definitionName"
    }
  }

  /**
   * Parse errors are logged and mapped to null, so callers skip the element instead of failing the
   * whole schema.
   */
  private fun validateAndBuildSchema(schemaText: String, objectMapper: ObjectMapper): JsonNode? =
    try {
      objectMapper.readTree(schemaText)
    }
    catch (exception: IOException) {
      Logger.getInstance(SwRequestBodyToJsonSchemaConverter::class.java).warn("Unable to use specification media type as a json schema", exception)
      null
    }

  private fun schemaAsString(schema: JsonNode): String? {
    return try {
      myJsonObjectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(schema)
    }
    catch (exception: IOException) {
      Logger.getInstance(SwRequestBodyToJsonSchemaConverter::class.java).warn("Unable to use specification media type as a json schema", exception)
      null
    }
  }

  private fun specificationFileTypeFor(modelElement: SwModelElement): FileType? = modelElement.sourcePsi?.containingFile?.fileType

  private fun mapperForFileType(fileType: FileType): ObjectMapper? =
    when (fileType) {
      is JsonFileType -> myJsonObjectMapper
      is YAMLFileType -> myYamlObjectMapper
      else -> null
    }

  /**
   * Reads exactly one child of the element's PSI; with zero or several matching children the
   * result is null.
   */
  private fun rawElementText(modelElement: SwModelElement?, fileType: FileType): String? {
    if (modelElement == null) return null
    if (fileType is JsonFileType) {
      return modelElement.sourcePsi
               ?.childrenOfType<JsonProperty>()
               ?.singleOrNull()?.text
    }
    else if (fileType is YAMLFileType) {
      val model = modelElement.sourcePsi?.childrenOfType<YAMLMapping>()?.singleOrNull() ?: return null
      // The indent from getYamlIndent is prepended so the first line lines up with the later
      // lines, which keep their source indentation, and the YAML parser sees a consistent block.
      return getYamlIndent(model) + model.text
    }
    return null
  }
}
