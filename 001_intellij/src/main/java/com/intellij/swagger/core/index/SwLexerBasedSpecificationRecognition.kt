/*
 * Works out which API specification a YAML or JSON file holds by lexing it for top-level marker
 * keys, without building a full syntax tree. The entry point picks the YAML or JSON query by file
 * type, takes the first marker key and value the lexer finds, and maps them to a specification
 * type by version prefix. Any failure along the way ends in UNKNOWN, never null. The PsiFile
 * variant stores the result as a cached value that depends on that file, so it is recomputed once
 * the file changes.
 */
package com.intellij.swagger.core.index

import com.intellij.json.JsonFileType
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.swagger.core.SwSpecificationType
import org.jetbrains.yaml.YAMLFileType

/**
 * Built once and shared by both YAML and JSON paths: the keys are the marker keywords of every
 * detectable version, searched only at the top level.
 */
private val topLevelMarkerWordsSearchParameters =
  SwTokenSearchParameters(
    searchedKeys = SwSpecificationType.detectableVersions.map { it.markerKeyword }.toSet(),
    onlyTopLevel = true
  )

/**
 * Only YAML and JSON file types are lexed; any other type, or a file with no recognized marker,
 * falls through to UNKNOWN.
 */
fun recognizeSpecificationTypeWithLexer(maybeSpecification: VirtualFile): SwSpecificationType {
  return when (maybeSpecification.fileType) {
      YAMLFileType.YML -> recognizeYamlSpecificationType(maybeSpecification)
      JsonFileType.INSTANCE -> recognizeJsonSpecificationType(maybeSpecification)
      else -> null
    } ?: SwSpecificationType.UNKNOWN
}

fun getOrRecognizeSpecificationTypeWithLexer(maybeSpecification: PsiFile): SwSpecificationType =
  CachedValuesManager.getCachedValue(maybeSpecification) {
    val virtualFile = maybeSpecification.viewProvider.virtualFile
    CachedValueProvider.Result.create(
      recognizeSpecificationTypeWithLexer(virtualFile),
      maybeSpecification
    )
  }

/**
 * Only the first match counts, so if a file holds several marker keys, the one the lexer reports
 * first decides the type.
 */
private fun recognizeYamlSpecificationType(maybeSpecification: VirtualFile): SwSpecificationType? {
  val result =
    queryYamlKeyValues(maybeSpecification, topLevelMarkerWordsSearchParameters).firstOrNull()
      ?: return null
  val (specificationMarker, specificationVersion) = result
  return mapLexerDataToSpecificationType(specificationMarker, specificationVersion)
}

private fun recognizeJsonSpecificationType(maybeSpecification: VirtualFile): SwSpecificationType? {
  val result =
    queryJsonProperties(maybeSpecification, topLevelMarkerWordsSearchParameters).firstOrNull()
      ?: return null
  val (specificationMarker, specificationVersion) = result
  return mapLexerDataToSpecificationType(specificationMarker, specificationVersion)
}

/**
 * The version is matched by prefix: "swagger" with "2.0" gives SWAGGER_2, "asyncapi" with "2.4"
 * gives ASYNCAPI_2_6, and "openapi" with "3.2.0" matches neither branch and becomes UNKNOWN.
 */
private fun mapLexerDataToSpecificationType(
  specificationMarker: String,
  specificationVersion: String,
): SwSpecificationType =
  when (specificationMarker) {
    "swagger" ->
      if (specificationVersion.startsWith("2")) SwSpecificationType.SWAGGER_2 else null
    "openapi" ->
      when {
        // For example "3.1.0" gives OPENAPI_3_1 and "3.0.3" gives OPENAPI_3.
        specificationVersion.startsWith("3.1") -> SwSpecificationType.OPENAPI_3_1
        specificationVersion.startsWith("3.0") -> SwSpecificationType.OPENAPI_3
        else -> null
      }
    "asyncapi" ->
      if (specificationVersion.startsWith("2")) SwSpecificationType.ASYNCAPI_2_6 else null
    else -> SwSpecificationType.UNKNOWN
  }
      ?: SwSpecificationType.UNKNOWN
