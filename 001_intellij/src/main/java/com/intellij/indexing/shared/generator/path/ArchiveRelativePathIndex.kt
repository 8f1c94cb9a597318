/*
 * Stores, per integer hash id, a persistent list of file paths relative to their archive root.
 * putFilePath appends to the list under a lock on the map, getRelativePath reads it back, and
 * dispose closes the map, compacting it on close unless it was opened read-only.
 */
package com.intellij.indexing.shared.generator.path

import com.intellij.openapi.Disposable
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.ArchiveFileSystem
import com.intellij.util.io.EnumeratorIntegerDescriptor
import com.intellij.util.io.PersistentMapBuilder
import com.intellij.util.io.PersistentMapImpl
import com.intellij.util.io.externalizer.StringCollectionExternalizer
import java.nio.file.Path

class ArchiveRelativePathIndex(path: Path, val readonly: Boolean) : Disposable {

  private val map: PersistentMapImpl<Int, List<String>> = PersistentMapImpl(
    PersistentMapBuilder.newBuilder(path, EnumeratorIntegerDescriptor.INSTANCE, StringCollectionExternalizer.STRING_LIST_EXTERNALIZER)
      .withReadonly(readonly)
      .withCompactOnClose(!readonly)
  )

  fun putFilePath(hashId: Int, file: VirtualFile) {
    val relativePath = getRelativePath(file)
    if (relativePath != null)
      synchronized(map) {
        // The read and write happen under one lock so that parallel appends for one id don't
        // overwrite each other; a missing id starts from an empty list, so the first file stored
        // for id 7 gives a one-element list.
        val currentValue = map.get(hashId).orEmpty()
        val updatedValue = currentValue + relativePath
        map.put(hashId, updatedValue)
      }
  }

  /**
   * Throws if nothing was stored for the id, because the result of get is asserted non-null.
   */
  fun getRelativePath(hashId: Int): List<String> = map.get(hashId)!!

  override fun dispose() {
    map.close()
  }

  private fun getRelativePath(file: VirtualFile): String? {
    val fileSystem = file.fileSystem
    // Files outside an archive have no relative path and are skipped by putFilePath.
    if (fileSystem !is ArchiveFileSystem)
      return null
    val root = fileSystem.getRootByEntry(file) ?: return null
    return VfsUtil.getRelativePath(file, root)
  }
}
