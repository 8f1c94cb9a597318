package com.intellij.lang.javascript.ecmascript6

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedType
import com.intellij.lang.javascript.psi.types.JSTypeContext
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.openapi.vfs.VirtualFile

object TypeScriptUtil {
  const val NODE_MODULES: String = "node_modules"

  /** A TypeScript declaration file: foo.d.ts, foo.d.mts or foo.d.cts. */
  @JvmStatic
  fun isDefinitionFile(file: VirtualFile): Boolean = Regex("""\.d\.[mc]?ts$""").containsMatchIn(file.name)

  /** The file lies in a node_modules folder, at any depth. */
  /** The type of the instances that [type] constructs: a class's static side gives its instance side, else the type itself. */
  @JvmStatic
  fun getConstructedType(type: JSType, context: PsiElement?): JSType =
    (type as? JSNamedType)?.takeIf { it.typeContext == JSTypeContext.STATIC }?.copyWithTypeContext(JSTypeContext.INSTANCE) ?: type

  @JvmStatic
  fun isUnderNodeModules(file: VirtualFile, project: Project): Boolean =
    generateSequence(file.parent) { it.parent }.any { it.name == NODE_MODULES }
}
