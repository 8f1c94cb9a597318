/*
 * Runs a caller-supplied body on the request's PSI file, obtained through the blocking lookup, and
 * wraps the body's value in Ok.
 */
package com.intellij.lang.typescript.editing

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.vfs.pointers.VirtualFilePointer
import com.intellij.psi.PsiFile

private class ReadActionBody(
  private val beforeTimeStamp: Long,
  private val body: (PsiFile) -> Any,
  private val filePointer: VirtualFilePointer,
  private val editor: Editor,
  private val service: TypeScriptServiceInlayHintsService,
) {
  operator fun invoke(): MyResult<Any> {
    val psiFile =processRequestPsiFileBlocking(filePointer, editor, service)
    if (psiFile == null) {
      return FileOrEditorUnavailable()
    }
    // The stamp is read from the PSI file's own document, and any change since beforeTimeStamp
    // skips the body.
    if (psiFile.fileDocument.modificationStamp != beforeTimeStamp) return FileModified()
    return Ok(body(psiFile))
  }
}
