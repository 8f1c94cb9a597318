package com.intellij.lang.typescript.compiler

import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile

/**
 * Paths of files as the TypeScript service gets them.
 */
object TypeScriptCompilerConfigUtil {
  /** The file's path with '/' separators; null for a file that is not on this machine's file system. */
  @JvmStatic
  fun normalizeNameAndPath(file: VirtualFile?): String? =
    file?.takeIf { it.isInLocalFileSystem }?.let { FileUtil.toSystemIndependentName(it.path) }
}
