// Stand-in for the platform's persistent VFS hooks: root data loaders, semantic labels and root providers,
// connection listeners and the record store's child moving.
package com.intellij.openapi.vfs.newvfs.persistent

import com.intellij.openapi.vfs.newvfs.NewVirtualFileSystem
import com.intellij.openapi.components.serviceOrNull
import com.intellij.openapi.extensions.ExtensionPointName
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.util.concurrent.ConcurrentHashMap

interface FsRootDataLoader {
  val name: String
  fun ensureLoaded(storage: Path)
  fun deleteRootRecord(storage: Path, rootId: Int)
  fun deleteDirectoryRecord(storage: Path, id: Int)
  fun loadRootData(storage: Path, id: Int, path: String, fs: NewVirtualFileSystem)
  fun loadDirectoryData(storage: Path, id: Int, path: String, fs: NewVirtualFileSystem)
}

data class SemanticLabel(val name: String, val type: String, val version: String?)

interface PersistentFsConnectionListener {
  fun beforeConnectionClosed() {}
}

/**
 * The record store: root records get ids as they are found and are listed in `<vfs>/roots.txt`, which a connection
 * to a folder that holds one (a copied cache) reads back, so its roots keep their ids and new ones follow them; with
 * -Didea.fs.roots.data.loader=true the registered [FsRootDataLoader] service gets each root, its storage
 * being `<vfs>/roots.data`.
 */
object PersistentFSImpl {
  /** Parent record id -> child record ids. */
  val children: MutableMap<Int, MutableSet<Int>> = ConcurrentHashMap()
  private val roots = ConcurrentHashMap<String, Int>()
  @Volatile var vfsRoot: Path? = null
    private set

  private fun loader(): FsRootDataLoader? =
    if (System.getProperty("idea.fs.roots.data.loader").toBoolean()) serviceOrNull<FsRootDataLoader>() else null

  fun connect(vfsDir: Path?) {
    ExtensionPointName<PersistentFsConnectionListener>("com.intellij.persistentFsConnectionListener").extensionList.forEach { it.beforeConnectionClosed() }
    roots.clear()
    children.clear()
    vfsRoot = vfsDir?.let { Files.createDirectories(it) }
    vfsDir?.resolve("roots.txt")?.takeIf { Files.isRegularFile(it) }?.let { list ->
      Files.readAllLines(list).filter { it.isNotBlank() }.forEach { roots[it.substringAfter(' ')] = it.substringBefore(' ').toInt() }
    }
    vfsDir?.let { dir -> loader()?.ensureLoaded(dir.resolve("roots.data")) }
  }

  fun findRoot(path: String, fs: NewVirtualFileSystem): Int = roots.getOrPut(fs.protocol + "://" + path) {
    val id = (roots.values.maxOrNull() ?: 0) + 1
    vfsRoot?.let { dir ->
      Files.writeString(dir.resolve("roots.txt"), "$id ${fs.protocol}://$path\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND)
      loader()?.loadRootData(dir.resolve("roots.data"), id, path, fs)
    }
    id
  }

  @JvmStatic
  fun moveChildrenRecords(fromParentId: Int, toParentId: Int) {
    children.remove(fromParentId)?.let { moved -> children.getOrPut(toParentId) { ConcurrentHashMap.newKeySet() }.addAll(moved) }
  }
}
