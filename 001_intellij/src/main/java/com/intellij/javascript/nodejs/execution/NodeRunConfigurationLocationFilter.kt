/*
 * Decides whether a file can be a Node.js run configuration location by polling every registered
 * filter extension, and exposes the union of file types those filters declare. Each filter rejects
 * files outside its type set or without a PSI file, accepts non-JavaScript PSI files, and accepts
 * JavaScript files only when they are not test files.
 */
package com.intellij.javascript.nodejs.execution

import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.extensions.ExtensionPointUtil
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ClearableLazyValue
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.findPsiFile

abstract class NodeRunConfigurationLocationFilter {

  protected abstract val fileTypes: Set<FileType>

  protected open fun accept(file: VirtualFile, project: Project): Boolean {
    if (file.fileType !in fileTypes) return false
    return when (val psiFile = file.findPsiFile(project)) {
      null -> false
      !is JSFile -> true
      else -> !psiFile.isTestFile
    }
  }

  companion object {
    private val EP_NAME = ExtensionPointName<NodeRunConfigurationLocationFilter>("NodeJS.runConfigurationLocationFilter")

    // Cached union of all filters' file types, reset whenever the extension point changes
    private val ALL_FILE_TYPES = ExtensionPointUtil.dropLazyValueOnChange(
      ClearableLazyValue.createAtomic { EP_NAME.extensionList.asSequence().flatMap { it.fileTypes }.toSet() },
      EP_NAME,
      null
    )

    /**
     * Stops at the first filter that accepts; with no filters registered the answer is false.
     */
    @JvmStatic
    fun isAccepted(file: VirtualFile, project: Project): Boolean = EP_NAME.extensionList.any { it.accept(file, project) }

    @JvmStatic
    fun getAllRegisteredFileTypes(): Set<FileType> = ALL_FILE_TYPES.value
  }
}
