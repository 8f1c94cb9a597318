/*
 * Turns a VirtualFile into a file pointer plus the text editor currently selected for it in the
 * service's project. It returns null when the file is invalid or no such text editor exists.
 */
package com.intellij.lang.typescript.editing

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.pointers.VirtualFilePointer
import com.intellij.openapi.vfs.pointers.VirtualFilePointerManager

private class GetFilePointerAndEditor(
  private val file: VirtualFile,
  private val disposable: Disposable,
  private val service: TypeScriptServiceInlayHintsService,
) {
  operator fun invoke(): Pair<VirtualFilePointer, Editor>? {
    if (!file.isValid) return null
    val filePointer = VirtualFilePointerManager.getInstance().create(file, disposable, null)
    // The safe cast sends both a missing selected editor and a non-text editor to the null return.
    val textEditor =
      FileEditorManager.getInstance(service.project).getSelectedEditor(file) as? TextEditor
        ?: return null
    val editor = textEditor.editor
    return filePointer to editor
  }
}
