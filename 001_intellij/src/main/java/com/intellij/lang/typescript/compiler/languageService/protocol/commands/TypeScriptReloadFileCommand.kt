/*
 * Builds a `reload` request from a virtual file's normalized local path and puts that path in both
 * `file` and `tmpfile`.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil
import com.intellij.openapi.vfs.VirtualFile

/**
 * Sends "reload": the server reads the file from disk again.
 */
class TypeScriptReloadFileCommand(file: VirtualFile) :
  TypeScriptCommandWithArguments<TypeScriptReloadFileCommand.Arguments>("reload", Arguments(LocalFilePath.create(TypeScriptCompilerConfigUtil.normalizeNameAndPath(file)))) {
  class Arguments(file: LocalFilePath?) : TypeScriptFileObject() {
    /**
     * tsserver reads the reloaded text from `tmpfile`. Giving the file's own path makes it read
     * the file itself.
     */
    @JvmField val tmpfile: LocalFilePath? = file

    init {
      // `file` is inherited, so it is assigned here rather than declared as a constructor
      // property.
      this.file = file
    }
  }
}
