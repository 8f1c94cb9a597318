/*
 * Checks two routes from the real server to type hints. The first opens a.ts in an editor and runs
 * the registered TypeScriptServiceInlayHintsPassFactory pass. It then polls the editor's INLAYS
 * user data for the entries under TypeScriptServiceInlayHintsService. The second turns the
 * service's own hints off in the Registry and asks the declarative provider's collector about the
 * variable size directly. Each test calls openProject first. stop resets the shared settings and
 * the Registry key afterwards.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeHighlighting.TextEditorHighlightingPassFactory
import com.intellij.codeInsight.hints.declarative.DeclarativeInlayHintsSettings
import com.intellij.codeInsight.hints.declarative.InlayHintsProvider
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.SharedBypassCollector
import com.intellij.codeInsight.hints.declarative.impl.DeclarativeInlayHintsPass
import com.intellij.codeInsight.hints.declarative.impl.InlayData
import com.intellij.codeInsight.hints.declarative.impl.InlayTreeSinkImpl
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.ecma6.TypeScriptVariable
import com.intellij.lang.typescript.TypeScriptTestProject
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** TypeScript type hints of the project's real `typescript` server: the service's inlay hints pass and the declarative provider. */
class TypeScriptServiceInlayHintsPassTest {
  @TempDir
  lateinit var dir: Path

  /**
   * size has no written type and twice has no written return type, so each gets one hint, and both
   * infer to number.
   */
  private val text = "const size = \"hi\".length;\nfunction twice(n: number) { return n * 2; }\n"
  private lateinit var project: Project
  private lateinit var file: VirtualFile
  private lateinit var psiFile: PsiFile
  /**
   * Nullable rather than lateinit, so stop can still run when openProject failed before setting
   * it.
   */
  private var service: TypeScriptServerServiceImpl? = null

  /** A project with the test's `typescript` package and its `a.ts`, the variable and return type hint options on. */
  private fun openProject() {
    TypeScriptTestProject.open(dir, text, "{\"compilerOptions\": {\"strict\": true}}").let {
      project = it.project; file = it.file; psiFile = it.psiFile; service = it.service
    }
    // Both options are switched on for the ts.type.hints provider on the shared settings instance,
    // and stop switches them off again.
    DeclarativeInlayHintsSettings.instance.setOptionEnabled("variables.and.fields", "ts.type.hints", true)
    DeclarativeInlayHintsSettings.instance.setOptionEnabled("function.returns", "ts.type.hints", true)
  }

  @AfterEach
  fun stop() {
    // Stops the server process first; when there is no service, the ?. skips the call.
    service?.terminateStartedProcess(false, true)
    DeclarativeInlayHintsSettings.instance.setOptionEnabled("variables.and.fields", "ts.type.hints", false)
    DeclarativeInlayHintsSettings.instance.setOptionEnabled("function.returns", "ts.type.hints", false)
    // Undoes the setValue(false) of the second test; after the first test it changes nothing.
    Registry.get(TypeScriptInlayHintsSupportedService.ENABLED_KEY).resetToDefault()
  }

  /**
   * Every inlay here is expected to be inline; any other position type makes the cast throw
   * ClassCastException.
   */
  private fun List<InlayData>.offsetsAndTexts() = map { (it.position as InlineInlayPosition).offset to it.text }

  @Test
  fun `the pass of an open file shows the server's variable and return type hints as the editor's inlays`() {
    openProject()
    // As the editor's highlighting does: the file opens in an editor and the registered factory's pass runs on it.
    val editor = (FileEditorManager.getInstance(project).openFile(file, true).single() as TextEditor).editor
    val factory = ExtensionPointName<TextEditorHighlightingPassFactory>("com.intellij.highlightingPassFactory").extensionList
      .filterIsInstance<TypeScriptServiceInlayHintsPassFactory>().single()
    // The inlays are read after this call, by polling, because they may appear only later.
    factory.createHighlightingPass(psiFile, editor)!!.collectInformation(EmptyProgressIndicator())

    val deadline = System.currentTimeMillis() + 60_000
    var inlays = emptyList<Pair<Int, String>>()
    // Polls every 100 ms for up to 60 seconds. On timeout inlays stays empty, and the assertion
    // below fails showing that empty list.
    while (inlays.isEmpty() && System.currentTimeMillis() < deadline) {
      Thread.sleep(100)
      inlays = editor.getUserData(DeclarativeInlayHintsPass.INLAYS)?.get(TypeScriptServiceInlayHintsService::class.java.name).orEmpty().offsetsAndTexts()
    }
    // For example, " =" is at offset 10, after const size, and " {" is at offset 51, after
    // twice(n: number) on the second line; each hint sits at that space.
    assertEquals(listOf(text.indexOf(" =") to ": number", text.indexOf(" {") to ": number"), inlays)
  }

  @Test
  fun `with the service's own hints off, the declarative provider shows a variable's type from the server's quick info`() {
    openProject()
    // highlight starts the server and opens the file, as the editor does, before the provider asks
    // for quick info.
    ReadAction.compute<_, Throwable> { service!!.highlight(psiFile) }!!.get(60, TimeUnit.SECONDS)
    // Turned off after highlighting has finished, so the hint must come from the provider's path.
    Registry.get(TypeScriptInlayHintsSupportedService.ENABLED_KEY).setValue(false)
    val provider = ExtensionPointName<InlayHintsProvider>("com.intellij.codeInsight.declarativeInlayProvider").extensionList
      .single { it is TypeScriptDeclarativeTypeTypeHintsInlayProvider }
    // The variable `size` as the PSI gives it: its name, its initializer and no written type.
    val start = text.indexOf("size")
    // size starts at offset 6, so the name's range is 6 to 10.
    val name = psi(PsiElement::class.java, "getTextRange" to TextRange(start, start + 4), "getContainingFile" to psiFile, "getProject" to project)
    // lateinit so that the getOriginalElement lambda can return this variable. The lambda reads it
    // only when invoked, which happens after the assignment.
    lateinit var variable: TypeScriptVariable
    // The variable's range runs from size to the first semicolon, offset 24.
    variable = psi(TypeScriptVariable::class.java, "getNameIdentifier" to name, "getInitializer" to psi(JSExpression::class.java),
                   "getTextRange" to TextRange(start, text.indexOf(';')), "getContainingFile" to psiFile, "getProject" to project,
                   "getLanguage" to psiFile.language, "isValid" to true, "getOriginalElement" to { _: Array<Any?> -> variable })
    val editor = (FileEditorManager.getInstance(project).openFile(file, true).single() as TextEditor).editor
    // Only the variables.and.fields option is enabled for this sink.
    val sink = InlayTreeSinkImpl("ts.type.hints", mapOf("variables.and.fields" to true), false, false, provider.javaClass, "ts.type.hints")
    (provider.createCollector(psiFile, editor) as SharedBypassCollector).collectFromElement(variable, sink)
    // The hint goes right after the name, at start + 4 = 10, with the number type taken from quick
    // info.
    assertEquals(listOf(start + 4 to ": number"), sink.finish().offsetsAndTexts())
  }
}
