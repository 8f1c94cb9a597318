package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil
import com.intellij.openapi.vfs.VirtualFile

/**
 * Sends "open": the server takes the file as open in an editor, with the text given (an unsaved document's) or else
 * the text it reads from disk.
 */
class TypeScriptOpenEditorCommand(
  file: VirtualFile,
  timestamp: Long,
  contentLength: Long,
  lineCount: Int,
  lastLineStartOffset: Int,
  content: CharSequence?,
  projectFileName: String?,
) : TypeScriptCommandWithArguments<TypeScriptOpenEditorCommand.Arguments>(
  "open", Arguments(LocalFilePath.create(TypeScriptCompilerConfigUtil.normalizeNameAndPath(file)), content?.toString(), projectFileName)) {

  /**
   * A null fileContent has the server read the file from disk.
   */
  class Arguments(file: LocalFilePath?, @JvmField val fileContent: String?, @JvmField val projectFileName: String?) : TypeScriptFileObject() {
    init {
      // Sets the inherited file field, since the parent class has no constructor that takes it.
      this.file = file
    }
  }
}
