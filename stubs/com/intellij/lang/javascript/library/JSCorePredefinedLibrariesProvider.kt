// Stand-in for the JavaScript plug-in's core libraries: the TypeScript `lib*.d.ts` files of a TypeScript package.
package com.intellij.lang.javascript.library

import com.intellij.openapi.util.Condition
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.io.File

object JSCorePredefinedLibrariesProvider {
  /** The predefined library files the JavaScript plug-in ships; it ships none here. */
  @JvmStatic
  fun getAllJSPredefinedLibraryFiles(): Set<VirtualFile> = emptySet()

  /** Whether the element lies in one of the predefined library files (none here). */
  @JvmStatic
  fun isLibraryElement(element: com.intellij.psi.PsiElement?): Boolean =
    element?.containingFile?.virtualFile?.let { it in getAllJSPredefinedLibraryFiles() } ?: false

  /** The `lib*.d.ts` files in [directory] (and its subfolders when [recursive]) that [filter] accepts, by name. */
  @JvmStatic
  fun getLibFilesByIO(directory: File, filter: Condition<VirtualFile>, recursive: Boolean): List<VirtualFile> =
    directory.walkTopDown().maxDepth(if (recursive) Int.MAX_VALUE else 1)
      .filter { it.isFile && it.name.startsWith("lib") && it.name.endsWith(".d.ts") }
      .sortedBy { it.path }
      .mapNotNull { LocalFileSystem.getInstance().findFileByIoFile(it) }
      .filter { filter.value(it) }
      .toList()
}
