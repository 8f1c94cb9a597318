/*
 * Records which VFS roots and directories have semantic addresses, so that a root reappearing at
 * another location takes over the children records of its earlier record. Records live in one
 * State per storage file; all access to it synchronizes on the currentState ref. A State reads its
 * file when created and is written back by a StateFlusher every five seconds or on an explicit
 * flush. ensureLoaded starts a fresh State, the load and delete callbacks create one lazily if
 * needed, and disconnect flushes and drops it.
 */
package com.intellij.indexing.shared.turbocharger.vfs

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.Ref
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.NewVirtualFileSystem
import com.intellij.openapi.vfs.newvfs.persistent.FsRootDataLoader
import com.intellij.openapi.vfs.newvfs.persistent.PersistentFSImpl
import com.intellij.util.FlushingDaemon
import com.intellij.util.io.exists

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantReadWriteLock

import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.text.Charsets

import org.jetbrains.annotations.ApiStatus

private val LOG = logger<SemanticFsRootDataLoader>()

class SemanticFsRootDataLoader : FsRootDataLoader, Disposable {
  // Holds the single active State, or null when disconnected; every access synchronizes on this
  // Ref.
  private val currentState: Ref<State> = Ref.create()

  override val name: String
    get() = "semantic"

  override fun ensureLoaded(storage: Path) {
    // A state still present here was never disconnected, so it is closed without a final flush.
    val unattendedState = resetCurrentState()
    if (unattendedState != null) {
      LOG.error("The service was not disconnected properly, some changes in ${unattendedState.storage} may be lost.")
    }
    for (root in stateForStorage(storage).allRoots()) {
      // Only addresses that expand to exactly one URL are refreshed, and each refresh is queued
      // with invokeLater rather than run inline.
      LocalFileSystemRootPartitioner.getInstance().resolveSemanticAddress(root.semanticUrl).singleOrNull()?.let { expanded ->
        ApplicationManager.getApplication().invokeLater {
          VirtualFileManager.getInstance().refreshAndFindFileByUrl(expanded)
        }
      }
    }
  }

  @ApiStatus.Internal
  fun isLoaded(): Boolean {
    return !currentState.isNull
  }

  fun flush() {
    getCurrentState()?.flush()
  }

  internal fun disconnect() {
    flush()
    resetCurrentState()
  }

  internal fun allRoots(): List<Root> {
    return getCurrentState()?.allRoots().orEmpty()
  }

  override fun dispose() {
    disconnect()
  }

  override fun loadDirectoryData(storage: Path, id: Int, path: String, fs: NewVirtualFileSystem) {
    // A directory gets an address only when its URL is itself a semantic root; roots use
    // getSemanticAddress, which also accepts paths below a root.
    loadData(stateForStorage(storage), id, path, fs, LocalFileSystemRootPartitioner.getInstance()::asSemanticRoot)
  }

  override fun loadRootData(storage: Path, id: Int, path: String, fs: NewVirtualFileSystem) {
    loadData(stateForStorage(storage), id, path, fs, LocalFileSystemRootPartitioner.getInstance()::getSemanticAddress)
  }

  override fun deleteDirectoryRecord(storage: Path, id: Int) {
    stateForStorage(storage).deleteById(id)?.let { assertRootCouldNotBeUsed(it) }
  }

  override fun deleteRootRecord(storage: Path, rootId: Int) {
    stateForStorage(storage).deleteById(rootId)?.let { assertRootCouldNotBeUsed(it) }
  }

  private fun loadData(
    state: State,
    id: Int,
    path: String,
    fs: NewVirtualFileSystem,
    toSemanticPath: (path: String, fs: NewVirtualFileSystem) -> String?
  ) {
    // An id that is already recorded keeps its first semantic URL.
    if (state.containsId(id)) {
      return
    }
    val url = VirtualFileManager.constructUrl(fs.protocol, path)

    // Paths with no semantic address are not recorded.
    val semanticUrl = toSemanticPath(path, fs)
                        ?.let { VirtualFileManager.constructUrl(fs.protocol, it) } ?: return

    // drop from memory any root with the same semantic url, its children are moved to the new record
    val similar = state.deleteBySemanticUrl(semanticUrl)
    LOG.debug { "Appending $url as $semanticUrl" }
    state.addRoot(Root(id, semanticUrl, url))
    if (similar != null) {
      LOG.debug { "Transferring children from ${similar.id} ${similar.url} to $id $url" }
      // Example: record 5 holds address A for /a/jdk. When the same JDK appears at /b/jdk as id 9
      // with address A, record 5 is dropped and its children move to 9.
      PersistentFSImpl.moveChildrenRecords(similar.id, id)
    }
  }

  private fun resetCurrentState(): State? {
    // Clears the ref under the lock but closes outside it; close only cancels the flusher, so
    // pending changes are not written.
    return synchronized(currentState) {
      val result = currentState.get()
      currentState.set(null)
      return@synchronized result
    }?.apply { close() }
  }

  private fun getCurrentState(): State? {
    return synchronized(currentState) {
      currentState.get()
    }
  }

  private fun stateForStorage(storage: Path): State {
    return synchronized(currentState) {
      if (currentState.isNull) {
        State(storage).also { currentState.set(it) }
      }
      else {
        currentState.get().let { unsignedState ->
          if (unsignedState.storage != storage) {
            unsignedState.close()
            LOG.error("The service was not initialized properly, some changes in ${unsignedState.storage} may be lost" +
                      ", state for $storage is going to be reset")
            State(storage, false).also { currentState.set(it) }
          }
          else {
            unsignedState
          }
        }
      }
    }
  }

  private fun assertRootCouldNotBeUsed(root: Root) {
    // A deleted record is consistent when its address still expands to its own URL. Otherwise, any
    // other expansion that points to an existing file is logged as an assertion failure.
    val expandedUrls = LocalFileSystemRootPartitioner.getInstance().resolveSemanticAddress(root.semanticUrl)
    if (expandedUrls.contains(root.url)) {
      return
    }
    for (expanded in expandedUrls) {
      val file = VirtualFileManager.getInstance().refreshAndFindFileByUrl(expanded)
      LOG.assertTrue(file == null || !file.exists(),
                     "Semantic url ${root.semanticUrl} with original url ${root.url} was not applied to $expanded by some reason")
    }
  }

  private class State(val storage: Path, load: Boolean = true) {
    /**
     * Two indexes over the same records, kept in step under the write lock.
     */
    private val idToRecord = HashMap<Int, Root>()
    private val semanticUrlToRecord = HashMap<String, Root>()
    private val lock = ReentrantReadWriteLock()
    /**
     * Incremented on every change; StateFlusher reads it without the lock to decide when to write.
     */
    val modificationCount = AtomicInteger()

    init {
      val roots = if (load && Files.exists(storage)) {
        BufferedReader(InputStreamReader(Files.newInputStream(storage), Charsets.UTF_8)).useLines {
          // Every line must parse; a non-numeric id makes parseInt throw, and then the State is
          // not created.
          it.map(Root.Companion::fromString).toList()
        }
      }
      else {
        emptyList()
      }

      for (root in roots) {
        idToRecord[root.id] = root
        semanticUrlToRecord[root.semanticUrl] = root
      }
      for ((url, root) in semanticUrlToRecord) {
        LOG.info("Loading existing semantic root ${url} -> $root")
      }
    }

    private val flusher = StateFlusher(this, storage)
    /**
     * Declared after init, so in Kotlin's textual initialization order the maps are filled before
     * the periodic flush is scheduled.
     */
    private val flusherFuture: Future<*> = FlushingDaemon.everyFiveSeconds(flusher)

    fun addRoot(root: Root) = lock.write {
      if (!idToRecord.containsKey(root.id)) {
        idToRecord[root.id] = root
        semanticUrlToRecord[root.semanticUrl] = root
        modificationCount.incrementAndGet()
      }
    }

    fun allRoots(): List<Root> = lock.read {
      idToRecord.values.toList()
    }

    fun containsId(id: Int): Boolean {
      return lock.read {
        idToRecord.containsKey(id)
      }
    }

    fun deleteById(id: Int): Root? {
      lock.write {
        idToRecord.remove(id)?.also {
          semanticUrlToRecord.remove(it.semanticUrl)
          modificationCount.incrementAndGet()
        }?.let {
          return it
        }
      }
      return null
    }

    fun deleteBySemanticUrl(semanticUrl: String): Root? {
      lock.write {
        semanticUrlToRecord.remove(semanticUrl)?.also {
          idToRecord.remove(it.id)
          modificationCount.incrementAndGet()
        }?.let {
          return it
        }
      }
      return null
    }

    fun flush() {
      flusher.flush()
    }

    fun close() {
      // Cancels future runs without interrupting a run in progress and without a final flush.
      flusherFuture.cancel(false)
    }
  }

  private class StateFlusher(private val state: State, private val storage: Path) : Runnable {
    /**
     * Both start at -1, so a new state, whose count is 0, is written once even if nothing changes.
     */
    private var lastSeenModCount = -1
    private var lastFlushedModCount = -1

    override fun run() {
      flush(force = false)
    }

    @Synchronized
    fun flush(force: Boolean = true) {
      val currentModCount = state.modificationCount.get()
      if (lastFlushedModCount == currentModCount) {
        return
      }
      // Example: a count of 3 seen at one tick is only noted. If the next tick still sees 3, the
      // file is written, and later ticks return early until the count changes.
      if (!force && lastSeenModCount != currentModCount) {
        // postpone flushing while modifications are still coming in
        lastSeenModCount = currentModCount
        return
      }
      lastSeenModCount = currentModCount

      // When the directory is gone, lastFlushedModCount is left unchanged, so a later run tries
      // again.
      if (storage.parent.exists()) {
        BufferedWriter(OutputStreamWriter(Files.newOutputStream(storage, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING),
                                          Charsets.UTF_8)).use {
          for (root in state.allRoots()) {
            it.write(root.convertToString() + "\n")
          }
        }
        lastFlushedModCount = currentModCount
      }
      else {
        LOG.warn("VFS seems removed and $storage can not be flushed")
      }
    }
  }

  data class Root(val id: Int, val semanticUrl: String, val url: String) {
    fun convertToString(): String {
      return "$id $semanticUrl;$url"
    }

    companion object {
      fun fromString(rawData: String): Root {
        // Splits at the first space and the first ';', so the semantic URL must not contain ';';
        // the url part may.
        val id = Integer.parseInt(rawData.substringBefore(' '))
        val data = rawData.substringAfter(' ')
        return Root(id, data.substringBefore(';'), data.substringAfter(';'))
      }
    }
  }
}
