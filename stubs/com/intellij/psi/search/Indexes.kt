// Stand-in for the platform's index ids, search scope, stub index key and stub file element type.
package com.intellij.psi.search

import com.intellij.openapi.project.Project
import com.intellij.util.indexing.ID

open class GlobalSearchScope protected constructor(val project: Project?, private val file: com.intellij.openapi.vfs.VirtualFile? = null) {
  /** A scope that its subclass's [contains] decides. */
  protected constructor() : this(null, null)

  /** Whether [file] is in the scope: the file of a file's scope, else a file in the project's folder. */
  open fun contains(file: com.intellij.openapi.vfs.VirtualFile): Boolean =
    this.file?.let { it == file } ?: (project?.basePath?.let { file.path.startsWith(it.trimEnd('/') + "/") } == true)

  fun accept(file: com.intellij.openapi.vfs.VirtualFile): Boolean = contains(file)

  open fun isSearchInModuleContent(aModule: com.intellij.openapi.module.Module): Boolean = true

  open fun isSearchInLibraries(): Boolean = false

  /** The files in both scopes. */
  fun intersectWith(scope: GlobalSearchScope): GlobalSearchScope {
    val outer = this
    return object : GlobalSearchScope(outer.project ?: scope.project) {
      override fun contains(file: com.intellij.openapi.vfs.VirtualFile): Boolean = outer.contains(file) && scope.contains(file)
      override fun files(): Sequence<com.intellij.openapi.vfs.VirtualFile> = outer.files().filter { scope.contains(it) }
    }
  }

  /** The files of the project's folder, outside .git (a file's scope: that file). */
  open fun files(): Sequence<com.intellij.openapi.vfs.VirtualFile> {
    if (file != null) return sequenceOf(file)
    val base = project?.basePath?.let { java.nio.file.Path.of(it) } ?: return emptySequence()
    val files = java.nio.file.Files.walk(base).use { s -> s.filter { java.nio.file.Files.isRegularFile(it) && !base.relativize(it).startsWith(".git") }.sorted().toList() }
    return files.asSequence().map { com.intellij.openapi.vfs.LocalVirtualFile(it) }
  }

  companion object {
    @JvmStatic
    fun projectScope(project: Project): GlobalSearchScope = GlobalSearchScope(project)

    /** The files of [scope] of one of [fileTypes]. */
    @JvmStatic
    fun getScopeRestrictedByFileTypes(scope: GlobalSearchScope, vararg fileTypes: com.intellij.openapi.fileTypes.FileType): GlobalSearchScope =
      fileTypes.toSet().let { types ->
        object : GlobalSearchScope(scope.project) {
          override fun contains(file: com.intellij.openapi.vfs.VirtualFile): Boolean = file.fileType in types && scope.contains(file)
          override fun files(): Sequence<com.intellij.openapi.vfs.VirtualFile> = scope.files().filter { it.fileType in types }
        }
      }

    /** The project's files and its libraries; the stand-in's scopes hold the project's files. */
    @JvmStatic
    fun allScope(project: Project): GlobalSearchScope = GlobalSearchScope(project)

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

  /** The project's content: its folder. */
  @JvmStatic
  fun getContentScope(project: Project): GlobalSearchScope = GlobalSearchScope.projectScope(project)
}

object FileTypeIndex {
  @JvmField val NAME: ID<Any, Any> = ID.create("filetypes")

  /** Whether [scope] holds a file of [fileType]. */
  @JvmStatic
  fun containsFileOfType(fileType: com.intellij.openapi.fileTypes.FileType, scope: GlobalSearchScope): Boolean =
    scope.files().any { it.fileType == fileType }
}
