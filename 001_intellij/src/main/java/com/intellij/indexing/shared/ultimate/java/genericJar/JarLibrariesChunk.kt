/*
 * Describes one shared-index chunk backed by a project library. Its root iterators are rebuilt on
 * every access from the library matching the chunk name, so they reflect the library as it stands
 * at that moment.
 */
package com.intellij.indexing.shared.ultimate.java.genericJar

import com.intellij.indexing.shared.generator.IndexChunk
import com.intellij.openapi.project.Project
import com.intellij.util.indexing.roots.IndexableEntityProviderMethods
import com.intellij.util.indexing.roots.IndexableFilesIterator

internal class JarLibrariesChunk(override val name: String,
                                 override val kind: String,
                                 private val project: Project) : IndexChunk {
  override val rootIterators: List<IndexableFilesIterator> get() = IndexableEntityProviderMethods.createLibraryIterators(name, project)

  override fun toString(): String = "Jar Library Index Chunk for $name"
}
