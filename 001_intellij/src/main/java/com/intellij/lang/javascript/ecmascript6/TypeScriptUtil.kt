package com.intellij.lang.javascript.ecmascript6

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedType
import com.intellij.lang.javascript.psi.types.JSTypeContext
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.openapi.vfs.VirtualFile

object TypeScriptUtil {
  const val NODE_MODULES: String = "node_modules"

  @JvmField
  val TYPESCRIPT_EXTENSIONS_WITHOUT_DECLARATIONS: Array<String> = arrayOf(".ts", ".tsx", ".mts", ".cts")

  @JvmField
  val TYPESCRIPT_DECLARATIONS_FILE_EXTENSIONS: Array<String> = arrayOf(".d.ts", ".d.mts", ".d.cts")

  /** A TypeScript declaration file: foo.d.ts, foo.d.mts or foo.d.cts. */
  @JvmStatic
  fun isDefinitionFile(file: VirtualFile): Boolean = isDefinitionFile(file.name)

  @JvmStatic
  fun isDefinitionFile(path: String): Boolean = Regex("""\.d\.[mc]?ts$""").containsMatchIn(path)

  /** A JavaScript file's name or path: .js, .jsx, .mjs or .cjs. */
  @JvmStatic
  fun isJavaScriptFile(path: String): Boolean = path.substringAfterLast('.', "") in setOf("js", "jsx", "mjs", "cjs")

  /** The folder of the plug-in's own TypeScript service files (its `typescript` folder is in it). */
  @JvmStatic
  fun getTypeScriptCompilerFolderFile(): java.io.File = com.intellij.openapi.application.PluginPathManager.getPluginHome("javascript")

  /** A TypeScript file: .ts, .tsx, .mts or .cts, declaration files too. */
  @JvmStatic
  fun isTypeScriptFile(file: VirtualFile?): Boolean = file != null && file.extension in setOf("ts", "tsx", "mts", "cts")

  /** The file lies in a node_modules folder, at any depth. */
  /** The type of the instances that [type] constructs: a class's static side gives its instance side, else the type itself. */
  @JvmStatic
  fun getConstructedType(type: JSType, context: PsiElement?): JSType =
    (type as? JSNamedType)?.takeIf { it.typeContext == JSTypeContext.STATIC }?.copyWithTypeContext(JSTypeContext.INSTANCE) ?: type

  @JvmStatic
  fun isUnderNodeModules(file: VirtualFile, project: Project): Boolean =
    generateSequence(file.parent) { it.parent }.any { it.name == NODE_MODULES }
}
