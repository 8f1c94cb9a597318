// Stand-in for the platform's iterators over indexable roots: a library's jar or folder roots walked file by file.
package com.intellij.util.indexing.roots

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalVirtualFile
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.indexing.roots.kind.IndexableSetOrigin
import com.intellij.util.indexing.roots.kind.LibraryOrigin
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path
import java.util.Collections

fun interface ContentIterator {
  fun processFile(fileOrDir: VirtualFile): Boolean
}

fun interface VirtualFileFilter {
  fun accept(file: VirtualFile): Boolean
}

interface IndexableFilesIterator {
  val debugName: String
  val rootsScanningProgressText: String
  val origin: IndexableSetOrigin
  fun iterateFiles(project: Project, fileIterator: ContentIterator, fileFilter: VirtualFileFilter): Boolean
}

/** Accepts each file once over all iterators that share it. */
object IndexableFilesDeduplicateFilter {
  @JvmStatic
  fun create(): VirtualFileFilter {
    val seen = Collections.synchronizedSet(HashSet<String>())
    return VirtualFileFilter { seen.add(it.url) }
  }
}

/** The files of one library: the entries of its jars (through the JDK's zip file system) and the files under its folders. */
class LibraryIndexableFilesIterator(val libraryName: String, private val roots: List<String>) : IndexableFilesIterator {
  override val debugName: String get() = "Library $libraryName"
  override val rootsScanningProgressText: String get() = "Scanning library $libraryName"
  override val origin: IndexableSetOrigin = object : LibraryOrigin {
    override val libraryName: String get() = this@LibraryIndexableFilesIterator.libraryName
    override val roots: List<String> get() = this@LibraryIndexableFilesIterator.roots
  }

  override fun iterateFiles(project: Project, fileIterator: ContentIterator, fileFilter: VirtualFileFilter): Boolean {
    for (root in roots) {
      val path = Path.of(root)
      val start = if (Files.isRegularFile(path)) FileSystems.newFileSystem(path).getPath("/") else path
      val files = Files.walk(start).use { s -> s.sorted().map { LocalVirtualFile(it) as VirtualFile }.toList() }
      for (file in files) {
        if (fileFilter.accept(file) && !fileIterator.processFile(file)) return false
      }
    }
    return true
  }

  override fun toString(): String = debugName
}

object IndexableEntityProviderMethods {
  @JvmStatic
  fun createLibraryIterators(name: String, project: Project): List<IndexableFilesIterator> =
    com.intellij.util.indexing.FileBasedIndexImpl.instance.getIndexableFilesProviders(project)
      .filter { (it as? LibraryIndexableFilesIterator)?.libraryName == name }
}
