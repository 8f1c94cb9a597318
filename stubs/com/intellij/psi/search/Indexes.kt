// Stand-in for the platform's index ids, search scope, stub index key and stub file element type.
package com.intellij.psi.search

import com.intellij.openapi.project.Project
import com.intellij.util.indexing.ID

class GlobalSearchScope private constructor(val project: Project?, private val file: com.intellij.openapi.vfs.VirtualFile? = null) {
  /** The files of the project's folder, outside .git (a file's scope: that file). */
  fun files(): Sequence<com.intellij.openapi.vfs.VirtualFile> {
    if (file != null) return sequenceOf(file)
    val base = project?.basePath?.let { java.nio.file.Path.of(it) } ?: return emptySequence()
    val files = java.nio.file.Files.walk(base).use { s -> s.filter { java.nio.file.Files.isRegularFile(it) && !base.relativize(it).startsWith(".git") }.sorted().toList() }
    return files.asSequence().map { com.intellij.openapi.vfs.LocalVirtualFile(it) }
  }

  companion object {
    @JvmStatic
    fun projectScope(project: Project): GlobalSearchScope = GlobalSearchScope(project)

    @JvmStatic
    fun fileScope(file: com.intellij.psi.PsiFile): GlobalSearchScope = GlobalSearchScope(file.project, file.virtualFile)

    @JvmStatic
    fun everythingScope(project: Project): GlobalSearchScope = GlobalSearchScope(project)

    /** A module's files: its project's folder (a module has no roots of its own here). */
    @JvmStatic
    fun moduleScope(module: com.intellij.openapi.module.Module): GlobalSearchScope = GlobalSearchScope(module.project)

    /** No files. */
    @JvmField
    val EMPTY_SCOPE: GlobalSearchScope = GlobalSearchScope(null)
  }
}

object ProjectScope {
  @JvmStatic
  fun getProjectScope(project: Project): GlobalSearchScope = GlobalSearchScope.projectScope(project)
}

object FileTypeIndex {
  @JvmField val NAME: ID<Any, Any> = ID.create("filetypes")
}
