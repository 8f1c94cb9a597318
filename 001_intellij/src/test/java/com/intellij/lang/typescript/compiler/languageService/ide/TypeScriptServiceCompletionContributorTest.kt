package com.intellij.lang.typescript.compiler.languageService.ide

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResult
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.CompletionService
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.lang.javascript.completion.JSLookupPriority
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.typescript.TypeScriptTestProject
import com.intellij.openapi.editor.EditorFactory
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Completion in a TypeScript file, as registered: the service's items merged with those of the contributors after it. */
class TypeScriptServiceCompletionContributorTest {
  @TempDir
  lateinit var dir: Path

  /** The other contributor of TypeScript (the JavaScript completion is not here): a member the server knows, and one it does not. */
  class OwnItems : CompletionContributor() {
    /**
     * Both items are added wherever completion is asked, so which of them survive shows what the
     * service does with other contributors' results.
     */
    override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
      result.addElement(LookupElementBuilder.create("length"))
      result.addElement(LookupElementBuilder.create("notAMember"))
    }
  }

  @Test
  fun `after a qualifier the server's members replace the other contributors' items, those it knows ranked up`() {
    val text = "const greeting: string = \"hi\";\nconst size = greeting.;\n"
    val (project, file, psiFile, service) = TypeScriptTestProject.open(dir, text)
    try {
      val document = PsiDocumentManager.getInstance(project).getDocument(psiFile)!!
      // The caret sits right after the dot, before the semicolon. The second line starts at 31 and
      // "greeting." at 44, so the offset is 44 + 9 = 53.
      val offset = text.indexOf("greeting.;") + "greeting.".length
      // The caret's token in the reference greeting.<caret>, as the JavaScript PSI gives it.
      val qualifier = psi(JSExpression::class.java, "getContainingFile" to psiFile)
      val reference = psi(JSReferenceExpression::class.java, "getQualifier" to qualifier, "getContainingFile" to psiFile)
      val position = psi(PsiElement::class.java, "getParent" to reference, "getContainingFile" to psiFile, "getProject" to project)
      val parameters = CompletionParameters(position, psiFile, EditorFactory.getInstance().createEditor(document, project), offset)
      // The server started and the file opened on it, as the editor's highlighting does before one completes.
      service.getCompletionItems(file, document, offset, parameters)!!.get(60, TimeUnit.SECONDS)

      val items = mutableListOf<CompletionResult>()
      // A null contributor to start after runs every registered contributor from the first, so the
      // service's merging is exercised as registered.
      CompletionService.getVariantsFromContributors(parameters, null) { items += it }
      val byName = items.map { it.lookupElement }.groupBy { it.lookupString }
      assertTrue(byName.keys.containsAll(listOf("length", "toUpperCase")), byName.keys.toString())
      // The server does not list notAMember, so it must be dropped, not merely ranked down.
      assertEquals(null, byName["notAMember"])
      // single() also proves that "length", given both by OwnItems and by the server, is not shown
      // twice.
      val length = byName.getValue("length").single()
      assertEquals(JSLookupPriority.RELEVANT_NO_SMARTNESS_PRIORITY.priorityValue.toDouble(), (length as PrioritizedLookupElement<*>).priority)
      assertEquals(true, length.getUserData(SERVICE_COMPLETION_KEY))
      // toUpperCase comes only from the server, so it keeps the service's own lookup element type.
      assertTrue(byName.getValue("toUpperCase").single() is TypeScriptServiceLookupElement)
    }
    finally {
      // Runs even when an assertion fails, so the started server process does not outlive the
      // test.
      service.terminateStartedProcess(false, true)
    }
  }
}
