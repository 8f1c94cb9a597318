/*
 * Applies already computed inlay hint data to an editor, but only if the PSI file can still be
 * obtained and the document's modification stamp still equals beforeTimeStamp. Failures come back
 * as FileOrEditorUnavailable or FileModified results rather than exceptions.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.declarative.impl.DeclarativeInlayHintsPass
import com.intellij.codeInsight.hints.declarative.impl.InlayData
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.vfs.pointers.VirtualFilePointer

private class ApplyInlayDataRequest(
  private val editor: Editor,
  private val beforeTimeStamp: Long,
  private val service: TypeScriptServiceInlayHintsService,
  private val inlayData: List<InlayData>,
  private val sourceId: String,
  private val filePointer: VirtualFilePointer,
) {
  suspend operator fun invoke(): MyResult<Unit> {
    // first, check that we have PSI
    val psiFile = processRequestPsiFile(filePointer, editor, service)
    if (psiFile == null) {
      return FileOrEditorUnavailable()
    }

    // check that there were no changes to the file
    if (editor.document.modificationStamp != beforeTimeStamp) return FileModified()
    // This is reached only when the stamps match, so hints computed for older text are never
    // applied.
    DeclarativeInlayHintsPass.applyInlayData(editor, service.project, inlayData, sourceId)
    return Ok(Unit)
  }
}
