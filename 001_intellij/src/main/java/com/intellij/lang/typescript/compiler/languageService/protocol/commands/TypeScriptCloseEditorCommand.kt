package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.openapi.vfs.VirtualFile

/**
 * Sends "close": the file is no longer open in an editor, the server reads it from disk again.
 */
class TypeScriptCloseEditorCommand(arguments: TypeScriptFileObject, @Transient val virtualFile: VirtualFile) :
  TypeScriptCommandWithArguments<TypeScriptFileObject>("close", arguments)
