// Stand-in for the platform's older LSP client API: a request about one file, with the versioned identifier of a
// document of it (its URI and modification stamp).
package com.intellij.lsp.methods

import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.VirtualFile
import org.eclipse.lsp4j.VersionedTextDocumentIdentifier
import java.io.File

abstract class LspServerMethodWithVirtualFile(val virtualFile: VirtualFile) {
  companion object {
    @JvmStatic
    fun createVersionedIdentifier(document: Document, file: VirtualFile): VersionedTextDocumentIdentifier =
      VersionedTextDocumentIdentifier("file://" + File(file.path).toURI().rawPath, document.modificationStamp.toInt())
  }
}
