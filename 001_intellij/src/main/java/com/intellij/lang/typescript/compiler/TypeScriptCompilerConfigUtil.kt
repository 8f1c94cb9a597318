package com.intellij.lang.typescript.compiler

import com.google.gson.JsonArray
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.openapi.vfs.VirtualFile

/**
 * Paths of files as the TypeScript service gets them.
 */
object TypeScriptCompilerConfigUtil {
  /** The file's path with '/' separators; null for a file that is not on this machine's file system. */
  @JvmStatic
  fun normalizeNameAndPath(file: VirtualFile?): String? =
    file?.takeIf { it.isInLocalFileSystem }?.let { FileUtil.toSystemIndependentName(it.path) }

  /** The strings of a JSON array (a compile's processed or written files). */
  @JvmStatic
  fun jsonArrayToStringArray(array: JsonArray): List<String> = array.filter { it.isJsonPrimitive }.map { it.asString }

  /** Makes the files that a compile wrote known to the VFS. */
  @JvmStatic
  fun refreshFiles(project: Project, paths: List<String>) {
    // Each lookup refreshes synchronously. A path with no file is passed over.
    paths.forEach { LocalFileSystem.getInstance().refreshAndFindFileByPath(it) }
  }

  /** The files a compile on changes takes: the project's. */
  @JvmStatic
  fun getCompileScope(project: Project): GlobalSearchScope = GlobalSearchScope.projectScope(project)

  /** The path of the config the file is compiled with; null without one. */
  @JvmStatic
  fun getConfigIdForFile(project: Project, file: VirtualFile): String? =
    normalizeNameAndPath(TypeScriptConfigUtil.getConfigForFile(project, file)?.configFile)
}
