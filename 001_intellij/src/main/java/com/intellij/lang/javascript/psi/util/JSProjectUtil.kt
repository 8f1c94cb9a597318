package com.intellij.lang.javascript.psi.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.vfs.VirtualFile

object JSProjectUtil {
  /** The content root that holds [file] (the project's folder), null for a file outside the project. */
  @JvmStatic
  fun getBaseDirectoryForFile(project: Project, file: VirtualFile?, useModuleRoots: Boolean): VirtualFile? =
    file?.let { ProjectFileIndex.getInstance(project).getContentRootForFile(it, false) }

  /** The first non-null result of [processor] for [file] and then each of its parent folders, going up. */
  @JvmStatic
  fun <T> traverseUpAndFindFirst(file: VirtualFile, processor: (VirtualFile) -> T?): T? {
    var current: VirtualFile? = file
    while (current != null) {
      // The first non-null result ends the walk. The file itself is tried before any folder.
      processor(current)?.let { return it }
      current = current.parent
    }
    return null
  }

  /** The file named [name] in the folder of [file] or in one of its parents, up to the project's content; null when none is. */
  @JvmStatic
  fun findFileUpToContentRoot(project: Project, file: VirtualFile, name: String): VirtualFile? {
    val index = ProjectFileIndex.getInstance(project)
    // The search starts at the file's folder. A file with no parent gives null at once.
    return traverseUpAndFindFirst(file.parent ?: return null) { dir ->
      if (!index.isInContent(dir)) return@traverseUpAndFindFirst null
      // A folder outside the content gives null, so it is skipped and the walk goes on to its
      // parent. A child that is a folder does not count.
      dir.findChild(name)?.takeIf { !it.isDirectory }
    }
  }
}
