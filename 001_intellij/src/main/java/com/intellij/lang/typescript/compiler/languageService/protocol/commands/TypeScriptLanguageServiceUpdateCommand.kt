package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil
import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.VirtualFile

/**
 * Sends "updateOpen": the open documents' text, so that the server works on what the editor holds; the files given
 * only by their timestamps are read from disk.
 */
class TypeScriptLanguageServiceUpdateCommand(
  @Transient val timestamps: Map<VirtualFile, Long>,
  @Transient val contents: Map<VirtualFile, Document>,
  @Transient val filesOpenBySideEffect: Map<VirtualFile, Document>,
) : TypeScriptCommandWithArguments<TypeScriptLanguageServiceUpdateCommand.Arguments>("updateOpen", Arguments(contents)) {

  class Arguments(contents: Map<VirtualFile, Document>) {
    /**
     * A file whose path gives no LocalFilePath is dropped from the request, not sent without one.
     */
    @JvmField val openFiles: List<OpenFile> = contents.mapNotNull { (file, document) ->
      LocalFilePath.create(TypeScriptCompilerConfigUtil.normalizeNameAndPath(file))?.let { OpenFile(it, document.text) }
    }
  }

  class OpenFile(@JvmField val file: LocalFilePath, @JvmField val fileContent: String)
}
