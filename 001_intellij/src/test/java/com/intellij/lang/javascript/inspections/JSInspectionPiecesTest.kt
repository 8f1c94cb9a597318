/*
 * Tests four separate inspection helpers. The unused-declarations cache, under a system property,
 * computes a future for an opened file, returns that same future while the file stays open, and
 * gives a new one once it closes. Usage information is checked for a declaration registered after
 * a reference to it. Annotations given to a proxying holder become problems with a message prefix.
 * TypeScript implement-members fixes give texts and priorities from their flags, and the ESLint
 * spelling strategy is checked by file name.
 */
package com.intellij.lang.javascript.inspections

import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.idea.PluginRegistry
import com.intellij.lang.annotation.AnnotationSession
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.lang.javascript.json.ProxyingAnnotationHolder
import com.intellij.lang.javascript.linter.eslint.config.EslintConfigFileSpellcheckingStrategy
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.validation.fixes.TypeScriptImplementAllMembersFix
import com.intellij.lang.javascript.validation.fixes.TypeScriptImplementMembersFix
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiNamedElement
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The unused declarations cache, annotations as inspection problems, TypeScript's implement-members fixes, ESLint's spelling. */
class JSInspectionPiecesTest {
  /**
   * A fresh temporary folder for each test, opened as a project where one is needed.
   */
  @TempDir
  lateinit var dir: Path

  /**
   * The cache property is a JVM-wide setting, so it is cleared after every test to keep the cached
   * mode from reaching later tests.
   */
  @AfterEach
  fun reset() {
    System.clearProperty("javascript.unused.global.declarations.cached")
  }

  @Test
  fun `the unused declarations of an opened file are worked out, and dropped when it closes`() {
    // Set before the project is opened and the startup activity runs, so both see the cached mode.
    System.setProperty("javascript.unused.global.declarations.cached", "true")
    val project = PluginRegistry.projectManager.open(dir)
    // The startup activity is run here by hand, before any file is opened.
    JSUnusedDeclarationsStartupActivity().runActivity(project)
    val file = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("a.js"), "function f() {}"))!!
    val cache = JSUnusedGlobalDeclarationsCache.getInstance(project)
    // The future is requested before the file is opened; it is expected to finish within 10
    // seconds once it opens, with no unused declarations.
    val future = cache.getUnusedDeclarationsFuture(file)
    FileEditorManager.getInstance(project).openFile(file, false)
    assertEquals(emptySet<PsiElement>(), future.get(10, TimeUnit.SECONDS))
    // While the file stays open, the cache hands back the same future.
    assertSame(future, cache.getUnusedDeclarationsFuture(file))
    FileEditorManager.getInstance(project).closeFile(file)
    // Closing the file drops the entry, so the next request creates a new future.
    assertNotSame(future, cache.getUnusedDeclarationsFuture(file))
  }

  @Test
  fun `a declaration referenced before it is declared stays referenced`() {
    val usage = JSSharedUsageInformation()
    val function = psi(PsiNamedElement::class.java, "getName" to "f")
    // The reference is registered before the declaration, and registering the declaration
    // afterwards must keep it referenced.
    usage.registerLocallyReferencedDeclaration(function)
    usage.registerDeclaration(function)
    assertTrue(usage.isReferenced(function))
  }

  @Test
  fun `an annotation becomes a problem on the element it covers, with the holder's prefix`() {
    // name spans 4..8, its child leaf spans 4..5, and the file finds leaf only at offset 4.
    val name = psi(PsiElement::class.java, "getTextRange" to TextRange(4, 8))
    val leaf = psi(PsiElement::class.java, "getTextRange" to TextRange(4, 5), "getParent" to name)
    val file = psi(PsiFile::class.java, "findElementAt" to { args: Array<Any?> -> if (args[0] == 4) leaf else null })
    val problems = ProblemsHolder(InspectionManager.getInstance(null), file, false)
    // "Schema: " is put before every message passed through this holder.
    val holder = ProxyingAnnotationHolder.getOrCreate(AnnotationSession(file), problems, "Schema: ", "json")
    holder.createAnnotation(HighlightSeverity.WARNING, TextRange(4, 8), "Unknown property", null)
    // The problem is expected on name, the parent whose range matches the annotation, rather than
    // on the leaf found at its start offset.
    assertEquals(name, problems.results.single().psiElement)
    assertEquals("Schema: Unknown property", problems.results.single().descriptionTemplate)
  }

  @Test
  fun `the implement-members fixes name what they implement and rank required members first`() {
    val literal = psi(JSObjectLiteralExpression::class.java, "isValid" to true)
    // The two flags give: (false, true) required members with TOP priority, (false, false) HIGH
    // priority, and (true, false) members implemented as abstract.
    val required = TypeScriptImplementAllMembersFix(literal, false, true)
    assertEquals("Implement required members", required.text)
    assertEquals(PriorityAction.Priority.TOP, required.getPriority())
    assertEquals(PriorityAction.Priority.HIGH, TypeScriptImplementAllMembersFix(literal, false, false).getPriority())
    assertEquals("Implement members as abstract", TypeScriptImplementAllMembersFix(literal, true, false).text)
    val project = PluginRegistry.projectManager.open(dir)
    assertFalse(required.isAvailable(project, psi(PsiFile::class.java), literal, literal), "the expected type wants no member here")
    val file = psi(PsiFile::class.java)
    // With no editor, availability follows whether the element passed in is valid.
    assertTrue(TypeScriptImplementMembersFix(psi(PsiElement::class.java, "isValid" to true), false).isAvailable(project, null, file))
    assertFalse(TypeScriptImplementMembersFix(psi(PsiElement::class.java, "isValid" to false), false).isAvailable(project, null, file))
  }

  @Test
  fun `ESLint configuration files are not spell checked`() {
    val strategy = EslintConfigFileSpellcheckingStrategy()
    fun element(fileName: String) = psi(PsiElement::class.java, "getContainingFile" to psi(PsiFile::class.java, "getName" to fileName))
    // The older .eslintrc.json and the flat eslint.config.mjs both count as ESLint configuration;
    // package.json does not.
    assertTrue(strategy.isMyContext(element(".eslintrc.json")))
    assertTrue(strategy.isMyContext(element("eslint.config.mjs")))
    assertFalse(strategy.isMyContext(element("package.json")))
    // A configuration file named .eslintrc with no extension gets the empty tokenizer, so none of
    // its text is checked.
    assertSame(SpellcheckingStrategy.EMPTY_TOKENIZER, strategy.getTokenizer(element(".eslintrc")))
  }
}
