/*
 * A file-based index over YAML and JSON files that records where things sit in recognized API
 * specifications. For each such file it stores string values with their text offsets under fixed
 * keys for paths, base paths, schemes and authorities. It also adds one key per path that holds
 * that path's HTTP operations, and a marker key equal to the detected specification type id. The
 * top-level getters read a file's map through the index, cache it on the PsiFile, and pick one
 * key, returning an empty list when it is absent. The indexer rejects files the lexer does not
 * recognize, and the externalizer serializes the value lists.
 */
package com.intellij.swagger.core.index

import com.intellij.json.JsonFileType
import com.intellij.openapi.project.IndexNotReadyException
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.swagger.core.SwSpecificationType
import com.intellij.swagger.core.getYamlJsonModificationTracker
import com.intellij.swagger.core.model.specification.SwSpecificationFile
import com.intellij.swagger.core.traverser.SwTreeUtil
import com.intellij.util.indexing.DataIndexer
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.EnumeratorStringDescriptor
import com.intellij.util.io.KeyDescriptor
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.yaml.YAMLFileType
import java.io.DataInput
import java.io.DataOutput

/**
 * These reserved keys share one key space with the path keys, because each indexed path string is
 * itself a key.
 */
private const val PATHS = "openapi.paths"
private const val BASE_PATHS = "openapi.basePaths"
private const val SCHEMES = "openapi.schemes"
private const val AUTHORITIES = "openapi.authorities"

val INDEX_ID: ID<String, List<ContentWithLocation>> = ID.create("OpenapiSpecificationContentIndexer")

private val INPUT_FILTER = DefaultFileTypeSpecificInputFilter(YAMLFileType.YML, JsonFileType.INSTANCE)

private val INDEXER = OpenapiSpecificationContentIndex.SpecificationContentIndexer()
private val DATA_EXTERNALIZER = OpenapiSpecificationContentIndex.SpecificationDataExternalizer()

/**
 * The map is cached on the PsiFile until the project's YAML/JSON modification tracker changes. A
 * file with no virtual file yields an empty map.
 */
private fun getContentsForFile(psiFile: PsiFile): Map<String, List<ContentWithLocation>> {
  val virtualFile = psiFile.virtualFile ?: return emptyMap()
  return CachedValuesManager.getCachedValue(psiFile) {
    val contents = getContentsForFile(virtualFile, psiFile.project)
    CachedValueProvider.Result.create(contents, getYamlJsonModificationTracker(psiFile.project))
  }
}

private fun getContentsForFile(virtualFile: VirtualFile, project: Project): Map<String, List<ContentWithLocation>> {
  return FileBasedIndex.getInstance().getFileData(INDEX_ID, virtualFile, project)
}

/**
 * The url must equal an indexed path string exactly. The result holds one entry per operation of
 * that path, with its HTTP method value and offset.
 */
fun getEndpointsForUrl(psiFile: PsiFile, url: String): List<ContentWithLocation> {
  return getContentsForFile(psiFile)[url].orEmpty()
}

fun getUrlsForFile(psiFile: PsiFile): List<ContentWithLocation> {
  return getContentsForFile(psiFile)[PATHS].orEmpty()
}

fun getBasePathsForFile(psiFile: PsiFile): List<ContentWithLocation> {
  return getContentsForFile(psiFile)[BASE_PATHS].orEmpty()
}

fun getSchemesForFile(psiFile: PsiFile): List<ContentWithLocation> {
  return getContentsForFile(psiFile)[SCHEMES].orEmpty()
}

fun getAuthoritiesForFile(psiFile: PsiFile): List<ContentWithLocation> {
  return getContentsForFile(psiFile)[AUTHORITIES].orEmpty()
}

@ApiStatus.Internal
fun getIndexedSpecificationType(virtualFile: VirtualFile, project: Project): SwSpecificationType {
  // This guards against querying the index re-entrantly from inside indexing.
  assert(!isIndexingRightNow(project)) { "Must not call index during indexing :)" }
  try {
    val contents = getContentsForFile(virtualFile, project)
    // Detection relies on the marker key: the first detectable type whose id is present as a key
    // wins, even though its value list is empty.
    return SwSpecificationType.detectableVersionsOrUnknown.firstOrNull { contents[it.id] != null }
           ?: SwSpecificationType.UNKNOWN
  }
  catch (ex: IndexNotReadyException) {
    // While the index is not ready, the type is reported as UNKNOWN instead of failing.
    return SwSpecificationType.UNKNOWN
  }
}

fun getAllOpenApiIndexedFiles(searchScope: GlobalSearchScope): Sequence<VirtualFile> {
  // Every file the indexer maps gets a PATHS key, even when its list is empty, so this query finds
  // all indexed specification files.
  return FileBasedIndex.getInstance().getContainingFiles(INDEX_ID, PATHS, searchScope).asSequence()
}

class OpenapiSpecificationContentIndex : FileBasedIndexExtension<String, List<ContentWithLocation>>() {

  override fun getIndexer(): DataIndexer<String, List<ContentWithLocation>, FileContent> = INDEXER

  override fun getName(): ID<String, List<ContentWithLocation>> = INDEX_ID

  /**
   * Raising this number makes the platform rebuild stored data. That is needed whenever the keys
   * or the serialized form change.
   */
  override fun getVersion(): Int = 13

  override fun dependsOnFileContent(): Boolean = true

  /**
   * Only YAML and JSON files reach the indexer.
   */
  override fun getInputFilter(): FileBasedIndex.InputFilter = INPUT_FILTER

  override fun getKeyDescriptor(): KeyDescriptor<String> = EnumeratorStringDescriptor.INSTANCE

  override fun getValueExternalizer(): DataExternalizer<List<ContentWithLocation>> = DATA_EXTERNALIZER

  class SpecificationContentIndexer : DataIndexer<String, List<ContentWithLocation>, FileContent> {
    override fun map(inputData: FileContent): Map<String, List<ContentWithLocation>> {
      val recognizedSpecificationType = recognizeSpecificationTypeWithLexer(inputData.file)
      // Files recognized as NONE contribute no keys, so they never appear in any of the queries
      // above.
      if (recognizedSpecificationType is SwSpecificationType.NONE) return emptyMap()

      return processWithPrecomputedSpecificationType(inputData.psiFile, recognizedSpecificationType) {
        // If the PSI tree holds no specification file, the file contributes no keys.
        val specificationFile = SwTreeUtil.getParentOfType<SwSpecificationFile>(inputData.psiFile, SwSpecificationFile::class.java, true)
                                ?: return@processWithPrecomputedSpecificationType emptyMap()

        // Each value is cast to String. Elements without source PSI are dropped by
        // createLocationAnchor.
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
          // The key is urlString, while the PATHS list stores urlValue.value. A path key is kept
          // even when none of its operations has source PSI.
          it.urlString to it.supportedOperations.mapNotNull { o -> createLocationAnchor(o.sourcePsi, o.httpMethod.value as String) }
        }.toTypedArray()

        // Later pairs in mapOf overwrite earlier ones, so a path string equal to a reserved key
        // would replace that entry. The type marker maps to an empty list, because only its
        // presence is read.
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

    /**
     * The stored offset is the element's textOffset. A null element yields null, which the
     * callers' mapNotNull skips.
     */
    internal fun createLocationAnchor(navigationElement: PsiElement?, stringValue: String): ContentWithLocation? {
      if (navigationElement == null) return null
      return ContentWithLocation(stringValue, navigationElement.textOffset)
    }
  }

  /**
   * Writer and reader must share the same list format so that saved values read back unchanged.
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
