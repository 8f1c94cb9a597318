/*
 * Captures a file pointer, editor and service so that the blocking PSI lookup can run later as a
 * no-argument call, passing a null result straight through.
 */
package com.intellij.lang.typescript.editing

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.vfs.pointers.VirtualFilePointer
import com.intellij.psi.PsiFile

private class PsiFileBlockingProvider(
  private val filePointer: VirtualFilePointer,
  private val editor: Editor,
  private val service: TypeScriptServiceInlayHintsService,
) {
  operator fun invoke(): PsiFile? =
    processRequestPsiFileBlocking(filePointer, editor, service)
}
