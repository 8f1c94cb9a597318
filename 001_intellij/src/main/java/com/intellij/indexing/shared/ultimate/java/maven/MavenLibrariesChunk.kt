/*
 * Defines an index chunk that covers only a project's library roots. The chunk is named from the
 * Maven package and has kind "mvn".
 */
package com.intellij.indexing.shared.ultimate.java.maven

import com.intellij.indexing.shared.generator.IndexChunk
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileBasedIndexImpl
import com.intellij.util.indexing.roots.IndexableFilesIterator
import com.intellij.util.indexing.roots.kind.LibraryOrigin

class MavenLibrariesChunk(
  mavenPackage: String,
  private val project: Project,
) : IndexChunk {
  /**
   * Coordinates use ':' separators, so the package string goes through sanitizeFileName before it
   * serves as the chunk name.
   */
  override val name: String = FileUtil.sanitizeFileName(mavenPackage, true)
  override val kind: String = "mvn"

  // Only library roots of the project are indexed
  override val rootIterators: List<IndexableFilesIterator>
    get() {
      // The cast fails with ClassCastException unless the index instance is FileBasedIndexImpl.
      // Providers are fetched again on every read of this getter.
      val fileBasedIndex: FileBasedIndexImpl = FileBasedIndex.getInstance() as FileBasedIndexImpl
      val indexableProviders = fileBasedIndex.getIndexableFilesProviders(project)
      return indexableProviders.filter { it.origin is LibraryOrigin }
    }

  override fun toString(): String = "Maven Library Index Chunk for $name of project ${project.name}"
}
