package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.LocalFilePath

/**
 * A file, and the project (tsconfig) it is taken in.
 */
open class TypeScriptFileWithConfigArgs() : TypeScriptFileObject() {
  @JvmField var projectFileName: LocalFilePath? = null

  /**
   * The no-argument constructor is for callers that set file themselves.
   */
  constructor(path: String) : this() {
    file = LocalFilePath.create(path)
  }
}
