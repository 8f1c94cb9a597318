package com.intellij.lang.javascript.ecmascript6

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

object TypeScriptUtil {
  const val NODE_MODULES: String = "node_modules"

  /** A TypeScript declaration file: foo.d.ts, foo.d.mts or foo.d.cts. */
  @JvmStatic
  fun isDefinitionFile(file: VirtualFile): Boolean = Regex("""\.d\.[mc]?ts$""").containsMatchIn(file.name)

  /** The file lies in a node_modules folder, at any depth. */
  @JvmStatic
  fun isUnderNodeModules(file: VirtualFile, project: Project): Boolean =
    generateSequence(file.parent) { it.parent }.any { it.name == NODE_MODULES }
}
