package com.intellij.ml.inline.completion.impl.inline

import com.intellij.codeInsight.inline.completion.InlineCompletion
import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsMockService
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.project.ProjectManager
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class MLCompletionInlineCompletionTest {
  private fun editor(text: String): Pair<Editor, PsiFile> {
    val project = ProjectManager.getInstance().defaultProject
    val file = PsiFileFactory.getInstance(project).createFileFromText("a.kt", Language.ANY, text)
    val editor = EditorFactory.getInstance().createEditor(PsiDocumentManager.getInstance(project).getDocument(file), project)
    editor.caretModel.moveToOffset(text.length)
    return editor to file
  }

  @Test
  fun `a request through the provider shows the pipeline's proposal and accepting it puts the caret before the added suffix`() {
    val (editor, file) = editor("if (ready) {\n}\nif (")
    val handler = InlineCompletion.install(editor, file)
    val shown = runBlocking { handler.invoke(InlineCompletionEvent.DirectCall(editor, file, editor.caretModel.offset)) }
    assertEquals("ready) {}", shown.joinToString("") { it.text })

    handler.insert()
    assertEquals("if (ready) {\n}\nif (ready) {}", editor.document.text)
    assertEquals(editor.document.textLength - 1, editor.caretModel.offset)
  }

  @Test
  fun `mocked proposals replace the server's, and nothing is proposed before valuable text`() {
    val mock = MLCompletionDiagnosticsMockService.getInstance()
    mock.addMockResponse("mocked(1)", 0.9)
    try {
      val (editor, file) = editor("val a = ")
      val handler = InlineCompletion.install(editor, file)
      assertEquals("mocked(1)", runBlocking { handler.invoke(InlineCompletionEvent.DirectCall(editor, file, 8)) }.joinToString("") { it.text })

      val (before, beforeFile) = editor("val a = b + c")
      val elements = runBlocking { InlineCompletion.install(before, beforeFile).invoke(InlineCompletionEvent.DirectCall(before, beforeFile, 8)) }
      assertEquals(emptyList<Any>(), elements)
    }
    finally {
      mock.clearMock()
    }
  }
}
