/*
 * Finds the specification files whose local $ref values point at a given file. It first gets
 * candidates from the reference index by file name, then checks each reference by resolving its
 * relative path. The result is a lazy sequence, so index and PSI lookups run while the caller
 * iterates it.
 */
package com.intellij.swagger.core.index

import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.psi.PsiFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.indexing.FileBasedIndex

@RequiresReadLock
fun findReferencesToCurrentFile(maybeSecondarySpecification: PsiFile, searchScope: GlobalSearchScope): Sequence<SwReferenceDataWithSource> {
  // While indexing is in progress, it returns no references at all instead of querying the index.
  if (isIndexingRightNow(maybeSecondarySpecification.project)) {
    return emptySequence()
  }
  val fileBasedIndex = FileBasedIndex.getInstance()

  val fileNameToSearch = maybeSecondarySpecification.name
  val psiManager = maybeSecondarySpecification.manager
  // The sequence is lazy, so the read lock required here must still be held while the caller
  // consumes it.
  return fileBasedIndex.getContainingFilesIterator(SW_REFERENCES_INDEX_ID, fileNameToSearch, searchScope)
    .asSequence()
    .flatMap { indexedFileWithKey ->
      ProgressManager.checkCanceled()
      // The file's data maps every referenced file name to its references, so only the entry under
      // this file's name is kept.
      val fileData: Map<String, List<SwReferenceData>> = fileBasedIndex.getFileData(SW_REFERENCES_INDEX_ID, indexedFileWithKey, maybeSecondarySpecification.project)
      val references: List<SwReferenceData> = fileData[fileNameToSearch] ?: emptyList()
      references.asSequence().mapNotNull { referenceData ->
        ProgressManager.checkCanceled()
        // Indexed files that no longer have a PSI file are skipped.
        val file = psiManager.findFile(indexedFileWithKey) ?: return@mapNotNull null
        SwReferenceDataWithSource(file, referenceData)
      }
    }
    .filter { referenceDataWithSource: SwReferenceDataWithSource ->
      // The index is keyed by file name only, so make sure the reference really resolves to this file
      val targetFile = VfsUtil.findRelativeFile(referenceDataWithSource.referenceData.targetFileRelativePath,
                                                referenceDataWithSource.sourcePsiFile.virtualFile)
      // For example, a reference "common/pet.yaml" in api/main.yaml resolves to
      // api/common/pet.yaml, so a pet.yaml elsewhere does not match it even though its name
      // matched the index key.
      maybeSecondarySpecification.virtualFile == targetFile
    }
}
