package com.intellij.lang.javascript.config.graph

import com.intellij.openapi.vfs.VirtualFile

/** The files of a program: a config's files, or the files that a main file reaches through its imports. */
class JSImportGraph(private val files: Set<VirtualFile>) {
  /**
   * Returns the given set itself; no copy is made.
   */
  val nodes: Collection<VirtualFile> get() = files

  fun containsFile(file: VirtualFile): Boolean = file in files
}
