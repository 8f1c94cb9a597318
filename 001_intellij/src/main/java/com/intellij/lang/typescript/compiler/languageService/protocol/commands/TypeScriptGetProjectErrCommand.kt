package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.LocalFilePath

/**
 * Sends "geterrForProject": the server reports the diagnostics of every file of a file's project as events.
 */
class TypeScriptGetProjectErrCommand(path: String) :
  TypeScriptCommandWithArguments<TypeScriptGetProjectErrCommand.Arguments>("geterrForProject", Arguments(LocalFilePath.create(path))) {
  class Arguments(@JvmField val file: LocalFilePath?) {
    /**
     * Always 0, so the server checks the project without waiting.
     */
    @JvmField val delay: Int = 0
  }
}
