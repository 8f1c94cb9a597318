package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.LocalFilePath

/**
 * Sends "compileOnSaveEmitFile": the server writes the output of a file (or of its project).
 */
class TypeScriptCompileCommand(args: TypeScriptCompileFileArgs) :
  TypeScriptCommandWithArguments<TypeScriptCompileFileArgs>("compileOnSaveEmitFile", args)

/**
 * Both flags are false and both macro roots are null until the caller sets them.
 */
class TypeScriptCompileFileArgs : TypeScriptFileObject() {
  @JvmField var projectFileName: LocalFilePath? = null
  @JvmField var forced: Boolean = false
  @JvmField var richResponse: Boolean = false
  @JvmField var contentRootForMacro: LocalFilePath? = null
  @JvmField var sourceRootForMacro: LocalFilePath? = null
}
