// Stand-in for the platform's file-based index: a registry of index ids and extensions (the platform's own
// file-type, trigram and stub indexes plus those the descriptors register under com.intellij.fileBasedIndex),
// whose infrastructure extensions are initialized when the indexes are first awaited.
// Bringing an index up to date walks the project's files, writes one list of indexed paths per index under
// the current index root and reports per-file-type and per-index counts to the indexing-history listeners.
package com.intellij.util.indexing

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.stubs.StubIndexKey
import com.intellij.util.indexing.diagnostic.ProjectIndexingHistory
import com.intellij.util.indexing.diagnostic.ProjectIndexingHistoryListener
import com.intellij.util.indexing.roots.IndexableFilesIterator
import com.intellij.util.indexing.roots.LibraryIndexableFilesIterator
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.ModuleManager
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

open class ID<K, V> protected constructor(val name: String) {
  override fun toString(): String = name

  companion object {
    private val ids = ConcurrentHashMap<String, ID<*, *>>()

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <K, V> create(name: String): ID<K, V> = ids.getOrPut(name) { ID<K, V>(name) } as ID<K, V>

    @JvmStatic
    fun findByName(name: String): ID<*, *>? = ids[name]
  }
}

interface FileContent {
  val file: VirtualFile
  val content: ByteArray
  val fileType: com.intellij.openapi.fileTypes.FileType get() = file.fileType
  /**
   * Throws in this stub, unlike the platform's FileContent, which gives the file's PSI.
   */
  val psiFile: com.intellij.psi.PsiFile get() = throw UnsupportedOperationException("No PSI for ${file.name}")
}

interface UpdatableIndex<Key, Value, Input, FileCachedData>

/** A platform index with its id and version. */
class PlatformIndexExtension<K, V>(private val id: ID<K, V>, private val indexVersion: Int, private val content: Boolean) : FileBasedIndexExtension<K, V>() {
  override fun getName(): ID<K, V> = id
  override fun getVersion(): Int = indexVersion
  override fun dependsOnFileContent(): Boolean = content
}

/** Takes the files of the given types. */
class DefaultFileTypeSpecificInputFilter(private vararg val fileTypes: FileType) : FileBasedIndex.InputFilter {
  override fun acceptInput(file: VirtualFile): Boolean = fileTypes.any { it.name == file.fileType.name }
}

interface FileBasedIndexInfrastructureExtension {
  interface FileIndexingStatusProcessor
  enum class InitializationResult { SUCCESSFULLY, INDEX_REBUILD_REQUIRED }

  fun createFileIndexingStatusProcessor(project: Project): FileIndexingStatusProcessor?
  @Throws(java.io.IOException::class)
  fun <K, V> combineIndex(indexExtension: FileBasedIndexExtension<K, V>, baseIndex: UpdatableIndex<K, V, FileContent, *>): UpdatableIndex<K, V, FileContent, *>?
  fun onFileBasedIndexVersionChanged(indexId: ID<*, *>)
  fun onStubIndexVersionChanged(indexId: StubIndexKey<*, *>)
  fun initialize(indexLayoutId: String?): InitializationResult
  fun attachData(project: Project)
  fun getPersistentStateRoot(): String
  fun resetPersistentState()
  fun resetPersistentState(indexId: ID<*, *>)
  fun shutdown()
  fun getVersion(): Int
}

abstract class FileBasedIndex {
  /** Which files an index takes. */
  fun interface InputFilter {
    fun acceptInput(file: VirtualFile): Boolean
  }

  abstract fun ensureUpToDate(indexId: ID<*, *>, project: Project?, filter: GlobalSearchScope?): Boolean

  /**
   * What the index holds for the file: the indexer of the registered index run over the file's content now (a file
   * the index does not take has nothing), its values stored and read back through the index's externalizer.
   */
  @Suppress("UNCHECKED_CAST")
  open fun <K, V> getFileData(indexId: ID<K, V>, file: VirtualFile, project: Project): Map<K, V> {
    val extension = FileBasedIndexImpl.instance.registeredIndexes.firstOrNull { it.name == indexId } as FileBasedIndexExtension<K, V>?
    val indexer = extension?.getIndexer() ?: return emptyMap()
    if (!extension.getInputFilter().acceptInput(file)) return emptyMap()
    val data = indexer.map(object : FileContent {
      override val file = file
      override val content = file.contentsToByteArray()
      override val psiFile: com.intellij.psi.PsiFile by lazy { com.intellij.psi.PsiManager.getInstance(project).findFile(file)!! }
    })
    val externalizer = extension.getValueExternalizer() ?: return data
    return data.mapValues { (_, value) ->
      val bytes = java.io.ByteArrayOutputStream()
      java.io.DataOutputStream(bytes).use { externalizer.save(it, value) }
      externalizer.read(java.io.DataInputStream(java.io.ByteArrayInputStream(bytes.toByteArray())))
    }
  }

  /** The files of the scope whose data in the index has the key. */
  fun <K, V> getContainingFiles(indexId: ID<K, V>, key: K, scope: GlobalSearchScope): Collection<VirtualFile> =
    getContainingFilesIterator(indexId, key, scope).asSequence().toList()

  /** The files of the scope whose data in the index has the key. */
  open fun <K, V> getContainingFilesIterator(indexId: ID<K, V>, key: K, scope: GlobalSearchScope): Iterator<VirtualFile> =
    scope.files().filter { key in getFileData(indexId, it, scope.project!!) }.iterator()

  companion object {
    @JvmStatic
    fun getInstance(): FileBasedIndex = FileBasedIndexImpl.instance
  }
}

abstract class FileBasedIndexEx : FileBasedIndex() {
  open fun waitUntilIndicesAreInitialized() {}
}

class FileBasedIndexImpl private constructor() : FileBasedIndexEx() {
  class ChangedFilesCollector {
    /**
     * Always empty in this stub; the platform lists the files whose changes still await indexing.
     */
    val allFilesToUpdate: Collection<VirtualFile> get() = emptyList()
  }

  val changedFilesCollector = ChangedFilesCollector()

  /** The infrastructure extensions (com.intellij.fileBasedIndexInfrastructureExtension), initialized once. */
  private val infrastructure: List<FileBasedIndexInfrastructureExtension.InitializationResult> by lazy {
    ExtensionPointName<FileBasedIndexInfrastructureExtension>("com.intellij.fileBasedIndexInfrastructureExtension").extensionList
      .map { it.initialize(null) }
  }

  override fun waitUntilIndicesAreInitialized() {
    // Only logged here; the platform rebuilds its indexes when an extension asks for that.
    if (FileBasedIndexInfrastructureExtension.InitializationResult.INDEX_REBUILD_REQUIRED in infrastructure) {
      com.intellij.openapi.diagnostic.Logger.getInstance(FileBasedIndexImpl::class.java).info("Index rebuild requested by an infrastructure extension")
    }
  }

  /** The index root: -Dindex_root_path, or what the cache switcher set. */
  @Volatile var indexRoot: Path = PathManager.getIndexRoot()

  /** The platform's own indexes, then those of the descriptors. */
  val registeredIndexes: List<FileBasedIndexExtension<*, *>> by lazy {
    listOf(PlatformIndexExtension(ID.create<Any, Any>("filetypes"), 3, false),
           PlatformIndexExtension(ID.create<Any, Any>("Trigram.Index"), 5, true),
           PlatformIndexExtension(ID.create<Any, Any>("Stubs"), 47, true)) +
    ExtensionPointName<FileBasedIndexExtension<*, *>>("com.intellij.fileBasedIndex").extensionList
  }

  override fun ensureUpToDate(indexId: ID<*, *>, project: Project?, filter: GlobalSearchScope?): Boolean {
    val base = project?.basePath?.let { Path.of(it) } ?: return true
    com.intellij.openapi.vfs.newvfs.persistent.PersistentFSImpl.findRoot(base.toString().replace('\\', '/'), com.intellij.openapi.vfs.LocalFileSystem.getInstance())
    val files = Files.walk(base).use { s -> s.filter { Files.isRegularFile(it) && !base.relativize(it).startsWith(".git") }.sorted().toList() }
    val dir = Files.createDirectories(indexRoot.resolve(indexId.name))
    Files.write(dir.resolve("files.txt"), files.map { base.relativize(it).toString().replace('\\', '/') })
    val registry = FileTypeRegistry.getInstance()
    val perType = files.groupBy { registry.getFileTypeByFileName(it.fileName.toString()).name }
      .mapValues { (_, list) -> ProjectIndexingHistory.Stats(list.size, list.sumOf { Files.size(it) }) }
    val history = ProjectIndexingHistory(project, perType, mapOf(indexId.name to ProjectIndexingHistory.Stats(files.size, files.sumOf { Files.size(it) })))
    ExtensionPointName<ProjectIndexingHistoryListener>("com.intellij.projectIndexingHistoryListener").extensionList.forEach { it.onFinishedIndexing(history) }
    return true
  }

  /** One iterator per library of the project's modules. */
  fun getIndexableFilesProviders(project: Project): List<IndexableFilesIterator> =
    ModuleManager.getInstance(project).modules.flatMap { m -> m.libraries.map { (name, roots) -> LibraryIndexableFilesIterator(name, roots) } }

  companion object {
    /** Runs [computable] without bringing the indexes up to date first (they are read as they are here anyway). */
    @JvmStatic
    fun <T, E : Throwable> disableUpToDateCheckIn(computable: com.intellij.openapi.util.ThrowableComputable<T, E>): T = computable.compute()

    @JvmStatic
    val instance: FileBasedIndexImpl by lazy { FileBasedIndexImpl().also { impl -> impl.registeredIndexes } }

    /** Files over 20 MB (-Didea.max.intellisense.filesize, in KB) are not indexed, except for the given types. */
    @JvmStatic
    fun isTooLarge(file: VirtualFile, contentSize: Long?, noLimitFileTypes: Set<FileType>): Boolean {
      // The stub's default is 20,480 KB, so 20,971,520 bytes; the platform's default is 2,500 KB.
      val limit = (System.getProperty("idea.max.intellisense.filesize")?.toLongOrNull() ?: 20_480L) * 1024
      return (contentSize ?: file.length) > limit && noLimitFileTypes.none { it.name == FileTypeRegistry.getInstance().getFileTypeByFileName(file.name).name }
    }
  }
}

/** Index versions as the platform records them, and the key of a stub file element type. */
open class IndexInfrastructureVersionBase(
  val baseIndexes: Map<String, String>,
  val fileBasedIndexVersions: Map<String, String>,
  val stubIndexVersions: Map<String, String>,
  val stubFileElementTypeVersions: Map<String, String>,
  val compositeBinaryStubFileBuilderVersions: Map<String, String>,
) {
  companion object {
    @JvmStatic
    fun getStubFileElementTypeKey(elementType: com.intellij.psi.tree.IStubFileElementType<*>): String = elementType.externalId
  }
}

fun interface DataIndexer<Key, Value, Data> {
  fun map(inputData: Data): Map<Key, Value>
}
