package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.LocalFilePath

/**
 * The file (or config) whose project is asked about, and whether its file names are wanted.
 */
class ProjectInfoRequestArgs : TypeScriptFileObject() {
  @JvmField var projectFileName: LocalFilePath? = null
  /**
   * False by default, so the project's files are listed only when they are asked for.
   */
  @JvmField var needFileNameList: Boolean = false
}
