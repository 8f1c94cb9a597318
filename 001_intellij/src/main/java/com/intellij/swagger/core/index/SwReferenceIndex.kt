package com.intellij.swagger.core.index

import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.util.indexing.DataIndexer
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID

/**
 * This name identifies the index and its stored data.
 */
val SW_REFERENCES_INDEX_ID: ID<String, List<SwReferenceData>> = ID.create("SwReferencesIndex")

/**
 * The files' `$ref`s to other files, keyed by the target's file name (see [SwReferenceIndexer]).
 */
class SwReferenceIndex : FileBasedIndexExtension<String, List<SwReferenceData>>() {
  override fun getName(): ID<String, List<SwReferenceData>> = SW_REFERENCES_INDEX_ID

  // Raise this when the indexer's output or the stored format changes, so that existing index data
  // is rebuilt.
  override fun getVersion(): Int = 1

  // A new indexer is returned on each call.
  override fun getIndexer(): DataIndexer<String, List<SwReferenceData>, FileContent> = SwReferenceIndexer()
}

/**
 * While the indexes are being updated they cannot be queried.
 */
fun isIndexingRightNow(project: Project): Boolean = DumbService.isDumb(project)
