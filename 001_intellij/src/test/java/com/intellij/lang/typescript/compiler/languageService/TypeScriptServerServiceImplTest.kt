/*
 * Works with TypeScriptServerServiceImpl on a project opened by TypeScriptTestProject, whose a.ts
 * holds `text`, with a strict tsconfig. Most tests call openProject(), then highlight() so the
 * server has seen the file before anything else is asked. They cover highlighting and completion,
 * Compile Current File, quick info, the registry-gated fallback resolve, navigation from an object
 * property, and the status bar widget with its popup. After each test, stop() ends any server
 * process a test started.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.codeHighlighting.TextEditorHighlightingPassFactory
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.daemon.impl.BackgroundUpdateHighlightersUtil
import com.intellij.idea.Main
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.ecmascript6.TypeScriptServiceResolveFacade
import com.intellij.lang.javascript.service.highlighting.JSLanguageServiceHighlightingPassFactory
import com.intellij.lang.typescript.TypeScriptTestProject
import com.intellij.lang.typescript.documentation.TypeScriptServiceQuickInfoFetcher
import com.intellij.lang.typescript.documentation.TypeScriptServiceQuickInfoParser
import com.intellij.lang.typescript.tsconfig.TypeScriptStatusBarWidget
import com.intellij.lang.typescript.tsconfig.TypeScriptStatusBarWidgetFactory
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.ListPopup
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.impl.status.widget.StatusBarWidgetsManager
import com.intellij.platform.lang.lsWidget.LanguageServicePopupSection
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiReference
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The project's TypeScript service, found through its provider, starts the project's `typescript` server and works with it. */
class TypeScriptServerServiceImplTest {
  @TempDir
  lateinit var dir: Path

  private val text = "const greeting: string = \"hi\";\nconst size: string = greeting.length;\n"
  private lateinit var project: Project
  private lateinit var file: VirtualFile
  private lateinit var psiFile: PsiFile
  /**
   * Set by openProject() or directly by a test. stop() checks initialization because a test may
   * fail before setting it.
   */
  private lateinit var service: TypeScriptServerServiceImpl

  /** A project with the test's `typescript` package installed, its interpreter set and its service found for `a.ts`. */
  private fun openProject() {
    TypeScriptTestProject.open(dir, text, "{\"compilerOptions\": {\"strict\": true}}").let {
      project = it.project; file = it.file; psiFile = it.psiFile; service = it.service
    }
  }

  /** As the editor's highlighting does: the service sends the file's text and gets its errors. */
  private fun highlight() = ReadAction.compute<_, Throwable> { service.highlight(psiFile) }!!.get(60, TimeUnit.SECONDS)

  @AfterEach
  fun stop() {
    // Skipped when no project was opened, since then there is no service.
    if (::service.isInitialized) service.terminateStartedProcess(false, true)
  }

  @Test
  fun `the service of a TypeScript file reports its errors and offers completions from the project's typescript server`() {
    openProject()
    // As the editor's highlighting does: the registered factory's pass runs on the file, and its highlighters are the server's errors.
    val document = PsiDocumentManager.getInstance(project).getDocument(psiFile)!!
    val factory = ExtensionPointName<TextEditorHighlightingPassFactory>("com.intellij.highlightingPassFactory").extensionList
      .filterIsInstance<JSLanguageServiceHighlightingPassFactory>().single()
    // Reruns the pass with a fresh editor until highlighters appear or 60 s pass, because the
    // server answers asynchronously.
    val deadline = System.currentTimeMillis() + 60_000
    while (BackgroundUpdateHighlightersUtil.getHighlighters(document).isEmpty() && System.currentTimeMillis() < deadline) {
      factory.createHighlightingPass(psiFile, EditorFactory.getInstance().createEditor(document, project))!!.collectInformation(EmptyProgressIndicator())
    }
    assertEquals(listOf("Type 'number' is not assignable to type 'string'."), BackgroundUpdateHighlightersUtil.getHighlighters(document).map { it.description })

    // Completion after "greeting." offers the string's members.
    val offset = text.indexOf("greeting.") + "greeting.".length
    val parameters = CompletionParameters(psiFile, psiFile, EditorFactory.getInstance().createEditor(document, project), offset)
    val names = service.getCompletionItems(file, document, offset, parameters)!!.get(60, TimeUnit.SECONDS).map { it.name }
    assertTrue(names.containsAll(listOf("length", "toUpperCase")), names.toString())
  }

  @Test
  fun `Compile Current File on a file that the service has not seen yet emits its JavaScript`() {
    openProject()
    // Nothing has asked the service about the file before this. Output is awaited by polling every
    // 100 ms for a.js beside a.ts.
    Main.performAction(project, "TypeScript.Compile.CurrentFile", file.path)
    val deadline = System.currentTimeMillis() + 60_000
    while (!Files.exists(dir.resolve("a.js")) && System.currentTimeMillis() < deadline) Thread.sleep(100)
    assertTrue(Files.exists(dir.resolve("a.js")))
  }

  @Test
  fun `quick info of a reference's name is the server's display string, split into its kind, keywords, name and type`() {
    openProject()
    highlight()
    // The reference greeting.length as the PSI gives it: its name's token is what the service is asked about.
    val start = text.lastIndexOf("greeting.length")
    val name = psi(PsiElement::class.java, "getTextRange" to TextRange(start + 9, start + 15), "getContainingFile" to psiFile,
                   "getProject" to project, "isValid" to true)
    val reference = psi(JSReferenceExpression::class.java, "getReferenceNameElement" to name, "getContainingFile" to psiFile,
                        "getProject" to project, "isValid" to true, "getTextRange" to TextRange(start, start + 15))
    val fetcher = TypeScriptServiceQuickInfoFetcher()
    assertEquals("(property) String.length: number", fetcher.getServiceResult(reference))
    val info = fetcher.getParsedServiceInfo(reference)!!
    // "(property)" gives the kind, then the qualified name, and the rest keeps its leading colon.
    assertEquals(listOf("property", "String.length", ": number"), listOf(info.myKindPrefix, info.myName, info.myRestPart))
    // The parser also reads a display string without asking the server.
    assertEquals(listOf("const"), TypeScriptServiceQuickInfoParser.parseServiceTextAsInfo("const greeting: string")!!.myKeywords)
  }

  @Test
  fun `with the registry key on, the fallback resolve of a member of a typed qualifier gives the server's definitions`() {
    openProject()
    highlight()
    val start = text.lastIndexOf("greeting.length")
    fun element(from: Int, to: Int) = psi(PsiElement::class.java, "getTextRange" to TextRange(from, to), "getContainingFile" to psiFile,
                                          "getProject" to project, "isValid" to true)
    // The qualifier covers "greeting" alone: start to start + 8.
    val qualifier = psi(JSReferenceExpression::class.java, "getReferenceNameElement" to element(start, start + 8), "getContainingFile" to psiFile,
                        "getProject" to project, "isValid" to true, "getTextRange" to TextRange(start, start + 8))
    val reference = psi(JSReferenceExpression::class.java, "getReferenceNameElement" to element(start + 9, start + 15), "getQualifier" to qualifier,
                        "getContainingFile" to psiFile, "getProject" to project, "isValid" to true, "getTextRange" to TextRange(start, start + 15))
    val facade = ApplicationManager.getApplication().getService(TypeScriptServiceResolveFacade::class.java)
    // With the registry key off, the fallback gives nothing.
    assertEquals(null, facade.doResolve(reference, "length", false))
    Registry.get("typescript.service.based.fallback.resolve").setValue(true)
    System.setProperty("idea.is.unit.test", "true")
    TypeScriptLanguageServiceUtil.setUseService(true)
    try {
      // Outside tests only a named target called "length" counts; a test takes every target the server gives.
      val targets = facade.doResolve(reference, "length", false)!!.map { it.element!!.containingFile.virtualFile!!.name }
      assertTrue(targets.isNotEmpty() && targets.all { it.startsWith("lib.") && it.endsWith(".d.ts") }, targets.toString())
    }
    finally {
      // Undone in finally, so later tests run with the default settings.
      TypeScriptLanguageServiceUtil.setUseService(false)
      System.clearProperty("idea.is.unit.test")
      System.clearProperty("typescript.service.based.fallback.resolve")
    }
  }

  @Test
  fun `navigation from an object literal's property whose reference resolves to nothing here asks the server`() {
    val boxText = "interface Box { size: number }\nconst box: Box = { size: 1 };\n"
    // Opened without a tsconfig argument, with a file whose property belongs to an interface.
    TypeScriptTestProject.open(dir, boxText).let { project = it.project; file = it.file; psiFile = it.psiFile; service = it.service }
    highlight()
    val start = boxText.lastIndexOf("size")
    // The property's one reference is what the assertion's comment says resolves to nothing.
    val property = psi(JSProperty::class.java, "getReferences" to arrayOf(psi(PsiReference::class.java)), "getTextRange" to TextRange(start, start + 4),
                       "getContainingFile" to psiFile, "getProject" to project, "isValid" to true)
    val document = PsiDocumentManager.getInstance(project).getDocument(psiFile)!!
    val targets = ReadAction.compute<_, Throwable> { service.getNavigationFor(document, property) }
    // The server's definition is Box's member in the same file (this file has no parsed tree to narrow it further).
    assertEquals(listOf("a.ts"), targets?.map { it.containingFile.name })
  }

  @Test
  fun `the status bar widget shows the running server's version and its popup restarts the service`() {
    openProject()
    highlight()
    // Takes the first "version" field of the installed typescript package.
    val version = Files.readString(dir.resolve("node_modules/typescript/package.json")).substringAfter("\"version\": \"").substringBefore('"')
    val widgets = project.getService(StatusBarWidgetsManager::class.java)
    widgets.updateWidget(TypeScriptStatusBarWidgetFactory::class.java)
    val widget = widgets.getWidget(TypeScriptStatusBarWidgetFactory::class.java) as TypeScriptStatusBarWidget
    widget.update()
    assertEquals("TypeScript $version", widget.state.text)
    val item = service.createWidgetItem(file)!!
    assertEquals("TypeScript $version", item.statusBarTooltip)
    assertEquals(LanguageServicePopupSection.ForCurrentFile, item.widgetActionLocation)

    var offered = emptyList<String>()
    // Records the texts offered and picks the restart entry; the hook is cleared in finally.
    ListPopup.headlessChoice = { texts -> offered = texts; texts.indexOf("Restart TypeScript Service") }
    try {
      // Answers only the project and file keys, and null for any other.
      val context = DataContext { id -> if (id == CommonDataKeys.PROJECT.name) project else if (id == CommonDataKeys.VIRTUAL_FILE.name) file else null }
      SwingUtilities.invokeAndWait { widget.showPopup(context)!!.showInFocusCenter() }
    }
    finally {
      ListPopup.headlessChoice = null
    }
    assertEquals(listOf("Compile", "Restart TypeScript Service", "Open Settings"), offered)
    // After the restart the service is not created again until it is needed.
    assertFalse(service.isServiceCreated)
  }
}
