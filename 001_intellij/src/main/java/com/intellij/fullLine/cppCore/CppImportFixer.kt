/*
 * Asks the C++ backend model to add the imports that a just-accepted suggestion needs, passing the
 * document id and the suggestion's start and end offsets. It returns quietly when the file has no
 * document, the document has no id, or the id is not a frontend document id.
 */
package com.intellij.fullLine.cppCore

import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.jetbrains.rd.ide.model.AutoImportArgs
import com.jetbrains.rd.ide.model.cppFullLineModel
import com.jetbrains.rd.platform.util.callWithCancellation
import com.jetbrains.rdclient.document.getDocumentId
import com.jetbrains.rider.model.RdFrontendDocumentId
import com.jetbrains.rider.projectView.solution

class CppImportFixer : ImportFixer {
  override fun runAutoImport(file: PsiFile, editor: Editor, suggestionRange: TextRange, context: ImportFixer.ImportContext) {
    val project = file.project
    val fullLineCppModel = project.solution.cppFullLineModel
    val document = FileDocumentManager.getInstance().getDocument(file.virtualFile) ?: return
    val docId = document.getDocumentId(project) ?: return

    // Only frontend document ids are passed to the backend; any other kind ends the call without
    // adding imports.
    if (docId !is RdFrontendDocumentId) return

    fullLineCppModel.applyAutoImports.callWithCancellation(AutoImportArgs(docId, suggestionRange.startOffset, suggestionRange.endOffset))
  }
}
