// Stand-in for the platform's "call inline completion" editor action: opens the file in an editor with
// the caret at `<caret>` (else at the end), asks the inline completion providers, shows the suggestion
// and accepts it, printing the caret's line afterwards.
package com.intellij.codeInsight.inline.completion

import com.intellij.lang.Language
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFileFactory

class CallInlineCompletionAction : AnAction("Call Inline Completion") {
  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val file = e.getData(CommonDataKeys.VIRTUAL_FILE) ?: return
    val text = String(file.contentsToByteArray(), file.charset)
    val caret = text.indexOf("<caret>").takeIf { it >= 0 } ?: text.length
    val psiFile = PsiFileFactory.getInstance(project).createFileFromText(file.name, Language.ANY, text.replace("<caret>", ""))
    val document = PsiDocumentManager.getInstance(project).getDocument(psiFile)
    val editor = EditorFactory.getInstance().createEditor(document, project)
    editor.caretModel.moveToOffset(caret)
    val handler = InlineCompletion.install(editor, psiFile)
    handler.invokeEvent(InlineCompletionEvent.DirectCall(editor, psiFile, caret))
    if (handler.elements.isEmpty()) {
      println("No suggestion")
      return
    }
    handler.insert()
    val line = document.getLineNumber(editor.caretModel.offset)
    val lineText = document.getText(TextRange(document.getLineStartOffset(line), document.getLineEndOffset(line)))
    val column = editor.caretModel.offset - document.getLineStartOffset(line)
    println("[accepted] " + lineText.substring(0, column) + "<caret>" + lineText.substring(column))
  }
}
