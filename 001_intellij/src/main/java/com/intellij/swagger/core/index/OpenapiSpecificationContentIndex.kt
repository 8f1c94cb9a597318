package com.intellij.swagger.core.index

import com.intellij.psi.PsiElement
import com.intellij.swagger.core.SwSpecificationType
import com.intellij.swagger.core.model.specification.SwSpecificationFile
import com.intellij.swagger.core.traverser.SwTreeUtil
import com.intellij.util.indexing.DataIndexer
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.EnumeratorStringDescriptor
import com.intellij.util.io.KeyDescriptor
import java.io.DataInput
import java.io.DataOutput

class OpenapiSpecificationContentIndex : FileBasedIndexExtension<String, List<ContentWithLocation>>() {

  override fun getIndexer(): DataIndexer<String, List<ContentWithLocation>, FileContent> = INDEXER

  override fun getName(): ID<String, List<ContentWithLocation>> = INDEX_ID

  /**
   * Bump this whenever keys or the stored value format change, so existing indexes get rebuilt.
   */
  override fun getVersion(): Int = 13

  override fun dependsOnFileContent(): Boolean = true

  override fun getInputFilter(): FileBasedIndex.InputFilter = INPUT_FILTER

  override fun getKeyDescriptor(): KeyDescriptor<String> = EnumeratorStringDescriptor.INSTANCE

  override fun getValueExternalizer(): DataExternalizer<List<ContentWithLocation>> = DATA_EXTERNALIZER

  class SpecificationContentIndexer : DataIndexer<String, List<ContentWithLocation>, FileContent> {
    override fun map(inputData: FileContent): Map<String, List<ContentWithLocation>> {
      val recognizedSpecificationType = recognizeSpecificationTypeWithLexer(inputData.file)
      // Files the lexer does not recognize as a specification contribute no keys and skip PSI
      // processing.
      if (recognizedSpecificationType is SwSpecificationType.NONE) return emptyMap()

      return processWithPrecomputedSpecificationType(inputData.psiFile, recognizedSpecificationType) {
        val specificationFile = SwTreeUtil.getParentOfType<SwSpecificationFile>(inputData.psiFile, SwSpecificationFile::class.java, true)
                                ?: return@processWithPrecomputedSpecificationType emptyMap()

        val basePaths = specificationFile.basePaths
          .mapNotNull { createLocationAnchor(it.sourcePsi, it.urlValue.value as String) }
        val schemes = specificationFile.schemes
          .mapNotNull { createLocationAnchor(it.sourcePsi, it.schemaValue.value as String) }
        val paths = specificationFile.urls
          .mapNotNull { createLocationAnchor(it.sourcePsi, it.urlValue.value as String) }
        val authorities = specificationFile.authorities
          .mapNotNull { createLocationAnchor(it.sourcePsi, it.authorityValue.value as String) }
        // Each path is also a key, mapped to the locations of its HTTP operations
        val endpointsByPaths = specificationFile.urls.map {
          it.urlString to it.supportedOperations.mapNotNull { o -> createLocationAnchor(o.sourcePsi, o.httpMethod.value as String) }
        }.toTypedArray()

        // The specification type id maps to an empty list, so its key alone marks which files are
        // of that type.
        mapOf<String, List<ContentWithLocation>>(
          "openapi.basePaths" to basePaths,
          "openapi.schemes" to schemes,
          "openapi.paths" to paths,
          "openapi.authorities" to authorities,
          recognizedSpecificationType.id to emptyList(),
          *endpointsByPaths
        )
      }
    }

    internal fun createLocationAnchor(navigationElement: PsiElement?, stringValue: String): ContentWithLocation? {
      // Elements without PSI are dropped rather than indexed with an unknown offset.
      if (navigationElement == null) return null
      return ContentWithLocation(stringValue, navigationElement.textOffset)
    }
  }

  /**
   * Reads must mirror the save order exactly, since entries are stored without field names.
   */
  class SpecificationDataExternalizer : DataExternalizer<List<ContentWithLocation>> {
    override fun save(dataOutput: DataOutput, value: List<ContentWithLocation>) {
      writeListOfObjects(dataOutput, value, ContentWithLocationWriter(dataOutput))
    }

    override fun read(dataInput: DataInput): List<ContentWithLocation> {
      return readListOfObjects(dataInput, ContentWithLocationReader(dataInput))
    }
  }
}
