package com.intellij.ml.inline.completion.kotlin

import com.intellij.codeInsight.inline.completion.InlineCompletion
import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsMockService
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.project.ProjectManager
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFileFactory
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class KotlinMLCompletionLanguageKitTest {
  private fun complete(language: Language): String {
    val project = ProjectManager.getInstance().defaultProject
    val file = PsiFileFactory.getInstance(project).createFileFromText("a.kt", language, "val s = ")
    val editor = EditorFactory.getInstance().createEditor(PsiDocumentManager.getInstance(project).getDocument(file), project)
    editor.caretModel.moveToOffset(8)
    val handler = InlineCompletion.install(editor, file)
    return runBlocking { handler.invoke(InlineCompletionEvent.DirectCall(editor, file, 8)) }.joinToString("") { it.text }
  }

  @Test
  fun `a Kotlin file's proposal is closed by the Kotlin kit, which knows string templates`() {
    val mock = MLCompletionDiagnosticsMockService.getInstance()
    mock.addMockResponse("\"a \${b", 0.9)
    try {
      assertEquals("\"a \${b}\"", complete(Language("kotlin")))
      // Any other language gets the default kit, for which `${` is text of the string.
      assertEquals("\"a \${b\"", complete(Language.ANY))
    }
    finally {
      mock.clearMock()
    }
  }
}
