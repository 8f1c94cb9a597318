package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * A position in a file: its 1-based line and 1-based character offset in the line, and optionally the project
 * (tsconfig) the file belongs to.
 */
open class TypeScriptFileLocationRequestArgs : TypeScriptFileObject() {
  /**
   * Line and offset count from 1. The defaults of 0 are no position, so a caller has to set both.
   */
  @JvmField var line: Int = 0
  @JvmField var offset: Int = 0
  @JvmField var projectFileName: String? = null
}
