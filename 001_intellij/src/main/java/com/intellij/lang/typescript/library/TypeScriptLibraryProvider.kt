package com.intellij.lang.typescript.library

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile

/** The TypeScript libraries of a project: those of its library roots, and the files of the bundled TypeScript. */
class TypeScriptLibraryProvider private constructor() {
  companion object {
    /** Whether [file] is in one of the project's libraries or in the bundled TypeScript package. */
    @JvmStatic
    fun isLibraryOrBundledLibraryFile(project: Project, file: VirtualFile): Boolean =
      ProjectFileIndex.getInstance(project).isInLibrary(file) ||
      FileUtil.isAncestor(TypeScriptServiceDirectoryWatcher.getService(project).defaultServicePath, file.path, false)
  }
}
