package com.intellij.lang.typescript.editing

import com.intellij.codeHighlighting.TextEditorHighlightingPassFactory
import com.intellij.codeInsight.hints.declarative.DeclarativeInlayHintsSettings
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.impl.DeclarativeInlayHintsPass
import com.intellij.idea.PluginRegistry
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The inlay hints pass of an open TypeScript file asks the project's real `typescript` server for hints and applies them as inlays. */
class TypeScriptServiceInlayHintsPassTest {
  @TempDir
  lateinit var dir: Path

  private var service: TypeScriptServerServiceImpl? = null

  @AfterEach
  fun stop() {
    service?.terminateStartedProcess(false, true)
    DeclarativeInlayHintsSettings.instance.setOptionEnabled("variables.and.fields", "ts.type.hints", false)
    DeclarativeInlayHintsSettings.instance.setOptionEnabled("function.returns", "ts.type.hints", false)
  }

  @Test
  fun `the pass of an open file shows the server's variable and return type hints as the editor's inlays`() {
    val text = "const size = \"hi\".length;\nfunction twice(n: number) { return n * 2; }\n"
    val typescript = System.getProperty("typescript.test.package", "/tmp/devtools-test-ts/node_modules/typescript")
    val node = System.getenv("PATH").split(java.io.File.pathSeparator).map { Path.of(it, "node") }.first { Files.isRegularFile(it) }
    Files.createDirectories(dir.resolve("node_modules"))
    Files.createSymbolicLink(dir.resolve("node_modules/typescript"), Path.of(typescript))
    Files.writeString(dir.resolve("a.ts"), text)
    Files.writeString(dir.resolve("tsconfig.json"), "{\"compilerOptions\": {\"strict\": true}}")
    val project = PluginRegistry.projectManager.open(dir)
    NodeJsInterpreterManager.getInstance(project).interpreterRef = NodeJsInterpreterRef.create(node.toString())
    val file = LocalFileSystem.getInstance().findFileByPath(dir.resolve("a.ts").toString())!!
    val psiFile = ReadAction.compute<_, Throwable> { PsiManager.getInstance(project).findFile(file)!! }
    service = TypeScriptService.getForFile(project, file) as TypeScriptServerServiceImpl
    DeclarativeInlayHintsSettings.instance.setOptionEnabled("variables.and.fields", "ts.type.hints", true)
    DeclarativeInlayHintsSettings.instance.setOptionEnabled("function.returns", "ts.type.hints", true)

    // As the editor's highlighting does: the file opens in an editor and the registered factory's pass runs on it.
    val editor = (FileEditorManager.getInstance(project).openFile(file, true).single() as TextEditor).editor
    val factory = ExtensionPointName<TextEditorHighlightingPassFactory>("com.intellij.highlightingPassFactory").extensionList
      .filterIsInstance<TypeScriptServiceInlayHintsPassFactory>().single()
    factory.createHighlightingPass(psiFile, editor)!!.collectInformation(EmptyProgressIndicator())

    val deadline = System.currentTimeMillis() + 60_000
    var inlays = emptyList<Pair<Int, String>>()
    while (inlays.isEmpty() && System.currentTimeMillis() < deadline) {
      Thread.sleep(100)
      inlays = editor.getUserData(DeclarativeInlayHintsPass.INLAYS)?.get(TypeScriptServiceInlayHintsService::class.java.name).orEmpty()
        .map { (it.position as InlineInlayPosition).offset to it.text }
    }
    assertEquals(listOf(text.indexOf(" =") to ": number", text.indexOf(" {") to ": number"), inlays)
  }
}
