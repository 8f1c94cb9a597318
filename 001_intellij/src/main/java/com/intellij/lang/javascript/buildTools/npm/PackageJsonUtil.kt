package com.intellij.lang.javascript.buildTools.npm

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

object PackageJsonUtil {
  const val FILE_NAME: String = "package.json"

  @JvmStatic
  fun isPackageJsonFile(file: VirtualFile?): Boolean = file != null && !file.isDirectory && file.name == FILE_NAME

  /** The element is a package.json file. */
  @JvmStatic
  fun isPackageJsonFile(element: PsiElement?): Boolean = element is PsiFile && element.name == FILE_NAME

  /** The package.json file right in [dir], if there is one. */
  @JvmStatic
  fun findChildPackageJsonFile(dir: VirtualFile?): VirtualFile? =
    dir?.takeIf { it.isValid && it.isDirectory }?.findChild(FILE_NAME)?.takeIf { isPackageJsonFile(it) }

  /** The nearest package.json in the file's folder or a folder above it. */
  @JvmStatic
  fun findUpPackageJson(file: VirtualFile): VirtualFile? =
    generateSequence(if (file.isDirectory) file else file.parent) { it.parent }.firstNotNullOfOrNull { findChildPackageJsonFile(it) }

  /** Gives [processor] each package.json from [dir] up to the file system root, nearest first, until it answers false. */
  @JvmStatic
  fun processUpPackageJsonFilesInAllScope(dir: VirtualFile, processor: (VirtualFile) -> Boolean) {
    for (folder in generateSequence(dir) { it.parent }) {
      // A folder without one is skipped; the walk goes on upward.
      val packageJson = findChildPackageJsonFile(folder) ?: continue
      if (!processor(packageJson)) return
    }
  }
}
