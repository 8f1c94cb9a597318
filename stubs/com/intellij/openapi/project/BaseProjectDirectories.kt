// Stand-in for the platform's base directories of a project: here the project's folder is its one base directory.
package com.intellij.openapi.project

import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile

class BaseProjectDirectories private constructor(private val project: Project) {
  val baseDirectories: Set<VirtualFile> get() = setOfNotNull(project.guessProjectDir())

  /** The base directory that holds the file, null for a file outside the project. */
  fun getBaseDirectoryFor(file: VirtualFile?): VirtualFile? =
    file?.let { f -> baseDirectories.firstOrNull { VfsUtilCore.isAncestor(it, f, false) } }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): BaseProjectDirectories = BaseProjectDirectories(project)
  }
}
