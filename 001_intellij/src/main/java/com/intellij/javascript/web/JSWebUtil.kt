/*
 * Answers whether the project scope holds any file of a given type, keeping one Boolean per type
 * in a concurrent map that the platform cache stores on the project.
 */
@file:JvmName("JSWebUtil")

package com.intellij.javascript.web

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.search.FileTypeIndex
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.util.indexing.FileBasedIndexImpl
import java.util.concurrent.ConcurrentHashMap

// Results are cached per project and dropped on VFS structure changes or dumb mode changes.
fun hasFilesOfType(project: Project, fileType: FileType): Boolean {
  // The provider builds an empty map only when no valid cached value exists, and computeIfAbsent
  // fills entries on demand, so each type hits the index once per cache lifetime.
  return (CachedValuesManager.getManager(project).getCachedValue(project) {
    CachedValueProvider.Result.create(
      ConcurrentHashMap<FileType, Boolean>(),
      VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS,
      DumbService.getInstance(project))
  } as ConcurrentHashMap<FileType, Boolean>)
    .computeIfAbsent(fileType) { ft: FileType ->
      FileBasedIndexImpl.disableUpToDateCheckIn<Boolean, RuntimeException> {
        // Reads the file type index without first bringing it up to date.
        FileTypeIndex.containsFileOfType(ft, GlobalSearchScope.projectScope(project))
      }
    }
}
