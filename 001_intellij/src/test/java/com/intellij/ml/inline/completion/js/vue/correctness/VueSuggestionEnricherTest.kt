package com.intellij.ml.inline.completion.js.vue.correctness

import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFileFactory
import org.jetbrains.vuejs.lang.html.VueLanguage
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class VueSuggestionEnricherTest {
  @Test
  fun `the suggestion is checked in a Vue copy of the file, with the brackets it closes itself taken out after it`() {
    val project = ProjectManager.getInstance().defaultProject
    val file = PsiFileFactory.getInstance(project).createFileFromText("App.vue", VueLanguage.INSTANCE, "<p>{{ foo() }}</p>")
    val editor = EditorFactory.getInstance().createEditor(EditorFactory.getInstance().createDocument(file.text), project)

    val enrichment = VueSuggestionEnricher(MLCompletionLanguageKit()).enrich(editor, file, 10, "x)", "", setOf(1))

    // A space follows the suggestion, and the ")" that it closes itself is taken out.
    assertEquals("<p>{{ foo(x)  }}</p>", enrichment.file.text)
    assertEquals(VueLanguage.INSTANCE, enrichment.file.language)
    assertEquals(TextRange(10, 12), enrichment.range)
    assertEquals(emptyList<Any>(), enrichment.errors)
  }
}
