/*
 * Indexes each YAML or JSON file by the $ref values it contains, keeping only references to other
 * files by local path. Each kept reference records its target path, its offset and whether it
 * points at the whole file, and references are grouped by the target's bare file name.
 */
package com.intellij.swagger.core.index

import com.intellij.json.JsonFileType
import com.intellij.openapi.util.TextRange
import com.intellij.swagger.core.reference.definitions.parseObjectCoordinates
import com.intellij.util.PathUtil
import com.intellij.util.indexing.DataIndexer
import com.intellij.util.indexing.FileContent
import org.jetbrains.yaml.YAMLFileType

class SwReferenceIndexer : DataIndexer<String, List<SwReferenceData>, FileContent> {

  /**
   * Created on first use; it searches "$ref" keys at any depth, not just the top level.
   */
  private val referencesThroughoutTheFileSearchParameters by lazy {
    SwTokenSearchParameters(setOf("\$ref"), onlyTopLevel = false)
  }

  /**
   * Files of any type other than YAML or JSON contribute nothing to the index.
   */
  override fun map(inputData: FileContent): Map<String, List<SwReferenceData>> {
    val lexerBasedQuery =
      when (inputData.fileType) {
        is YAMLFileType -> queryYamlKeyValues(inputData.file, referencesThroughoutTheFileSearchParameters)
        is JsonFileType -> queryJsonProperties(inputData.file, referencesThroughoutTheFileSearchParameters)
        else -> return emptyMap()
      }
    // Targets "schemas/pet.yaml" and "../pet.yaml" both group under the key "pet.yaml", into one
    // list.
    return lexerBasedQuery
      .mapNotNull { parseReferenceData(it) }
      .groupBy { PathUtil.getFileName(it.targetFileRelativePath) }
  }

  /**
   * The value is parsed over its whole text; references that are not local paths, or have a blank
   * URI part, return null and are dropped.
   */
  private fun parseReferenceData(nodeIdAndOffset: SwTokenSearchResult): SwReferenceData? {
    val coordinates = parseObjectCoordinates(nodeIdAndOffset.valueText, TextRange.create(0, nodeIdAndOffset.valueText.length))

    val targetFileRelativePath = coordinates.uriValue
    if (coordinates.isLocalPathCoordinates && !targetFileRelativePath.isNullOrBlank()) {
      return SwReferenceData(targetFileRelativePath, nodeIdAndOffset.offset, coordinates.referencesEntireFile())
    } else {
      return null
    }
  }

}
