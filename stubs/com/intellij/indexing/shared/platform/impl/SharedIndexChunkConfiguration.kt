// Stand-in for the shared-index chunk machinery inside the platform's file-based index (attaching chunks,
// composite inverted indexes over them, the content-hash indexes and their versions): the chunks recorded
// for a project are attached when their folder exists under the configuration root.
package com.intellij.indexing.shared.platform.impl

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.util.indexing.FileBasedIndexInfrastructureExtension
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.UpdatableIndex
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

class SharedIndexChunkConfiguration private constructor() {
  private val attached = ConcurrentHashMap<Project, MutableSet<String>>()

  fun initialize(): FileBasedIndexInfrastructureExtension.InitializationResult {
    Files.createDirectories(SharedIndexChunkConfigurationImpl.getSharedIndexConfigurationRoot())
    return FileBasedIndexInfrastructureExtension.InitializationResult.SUCCESSFULLY
  }

  fun attachExistingChunk(project: Project, chunkId: String): Boolean {
    if (!Files.isDirectory(SharedIndexChunkConfigurationImpl.getSharedIndexConfigurationRoot().resolve(chunkId))) return false
    // Only the id is recorded, and true is returned for any existing folder even if the chunk was
    // already attached. No chunk data is opened, unlike the platform, where an attached chunk
    // serves index lookups.
    return attached.getOrPut(project) { ConcurrentHashMap.newKeySet() }.add(chunkId) || true
  }

  fun dropMutableChunkStorage() { attached.clear() }

  fun shutdown() { attached.clear() }

  companion object {
    @Volatile private var instance: SharedIndexChunkConfiguration? = null

    @JvmStatic
    fun getInstance(): SharedIndexChunkConfiguration = instance ?: synchronized(this) { instance ?: SharedIndexChunkConfiguration().also { instance = it } }

    @JvmStatic
    fun getInstanceIfCreated(): SharedIndexChunkConfiguration? = instance
  }
}

object SharedIndexChunkConfigurationImpl {
  @JvmStatic
  fun getSharedIndexConfigurationRoot(): Path = Path.of(PathManager.getIndexRoot().toString(), "shared_indexes")
}

class CompositeInvertedIndex<K, V>(val indexId: ID<K, V>, val baseIndex: UpdatableIndex<K, V, FileContent, *>) : UpdatableIndex<K, V, FileContent, Any?>

class HashIndexKey private constructor(val indexId: ID<*, *>) {
  companion object {
    @JvmStatic
    fun createHashIndexKey(indexId: ID<*, *>): HashIndexKey = HashIndexKey(indexId)
  }
}

object FileContentHashIndex {
  @JvmField val USE_VFS_ATTR_BASED_FORWARD_INDEX: Boolean = System.getProperty("shared.indexes.vfs.attr.forward.index", "true").toBoolean()

  @JvmStatic
  fun getFileContentHashIndexDir(key: HashIndexKey): Path =
    SharedIndexChunkConfigurationImpl.getSharedIndexConfigurationRoot().resolve("sih.${key.indexId.name}")
}

object AttrBasedFileContentHashForwardIndex {
  private val versions = ConcurrentHashMap<String, Int>()
  @JvmStatic fun readVersions() {}
  @JvmStatic fun bumpForwardIndexVersion(key: HashIndexKey) { versions.merge(key.indexId.name, 1, Int::plus) }
  @JvmStatic fun bumpBaseVersion() { versions.merge("", 1, Int::plus) }
  @JvmStatic fun disposeAllCaches() { versions.clear() }
}

class SharedIndexFileIndexingStatusProcessor(val project: Project) : FileBasedIndexInfrastructureExtension.FileIndexingStatusProcessor

/** The chunks attached to a project in the previous session. */
@Service(Service.Level.PROJECT)
class SharedIndexProjectSettings(val project: Project) {
  class State {
    val attachedChunks: MutableList<String> = mutableListOf()
  }

  val state: State = State()

  companion object {
    @JvmStatic
    fun getInstance(project: Project): SharedIndexProjectSettings = project.service()
  }
}

/** Stub trees are not shared by the stand-in indexes: no file type has a stub file element type. */
object StubSharedIndexExtension {
  @JvmStatic
  fun getFileElementType(fileType: FileType): Any? = null
}
