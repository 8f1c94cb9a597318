/*
 * Computes the editor's visible text range after checking that the editor is not disposed, is
 * still selected in the project and has an unchanged document. Each failed check returns
 * FileOrEditorUnavailable or FileModified instead of a range.
 */
package com.intellij.lang.typescript.editing

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.progress.blockingContext
import com.intellij.openapi.util.TextRange

private class VisibleRangeRequest(
  private val editor: Editor,
  private val beforeTimeStamp: Long,
  private val service: TypeScriptServiceInlayHintsService,
) {
  suspend operator fun invoke(): MyResult<TextRange> {
    if (editor.isDisposed) return FileOrEditorUnavailable()
    val fileEditorManager = blockingContext {
      FileEditorManager.getInstance(service.project)
    }
    if (
      fileEditorManager.selectedEditors.none {
        (it as? TextEditor)?.editor == editor
      }
    ) {
      return FileOrEditorUnavailable()
    }
    if (editor.document.modificationStamp != beforeTimeStamp) return FileModified()
    val dest = editor.calculateVisibleRange()
    // A range that ends past the text, for example end offset 120 on 100 characters, is reported
    // as a modification.
    if (dest.endOffset > editor.document.textLength) {
      return FileModified()
    }
    return Ok(dest)
  }

}
