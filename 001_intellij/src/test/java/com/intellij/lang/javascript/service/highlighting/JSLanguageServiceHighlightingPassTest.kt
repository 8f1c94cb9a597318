/*
 * Runs a real TypeScript language service end to end. The test finds a Node.js binary on PATH,
 * starts the server through a service queue and opens a file with a type error. A highlighting
 * pass then turns the server's semantic diagnostics into highlighters on the file's document. The
 * service given to the pass is built in the test: it answers highlight requests by sending a
 * synchronous semantic diagnostics request and converting each returned diagnostic into an
 * annotation. The open command must finish before diagnostics are asked for, and the queue is
 * disposed at the end whether or not the checks pass.
 */
package com.intellij.lang.javascript.service.highlighting

import com.google.gson.JsonObject
import com.intellij.codeInsight.daemon.impl.BackgroundUpdateHighlightersUtil
import com.intellij.idea.PluginRegistry
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.javascript.service.JSLanguageService
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.javascript.service.JSLanguageServiceQueueImpl
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceAnnotationResult
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptServiceStandardOutputProtocol
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.SemanticDiagnosticsSyncRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenEditorCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptDiagnosticsResponse
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.problems.WolfTheProblemSolver
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.function.Consumer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The errors the TypeScript server reports for a file become the file's highlights. */
class JSLanguageServiceHighlightingPassTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `a type error the server reports is highlighted at its span and marks the file as a problem file`() {
    // The TypeScript package directory comes from a system property, falling back to a fixed
    // default path.
    val typescript = System.getProperty("typescript.test.package", "/tmp/devtools-test-ts/node_modules/typescript")
    // Takes the first PATH entry that holds a regular file named "node". If none does, first()
    // throws and the test fails before any project work.
    val node = System.getenv("PATH").split(java.io.File.pathSeparator).map { Path.of(it, "node") }.first { Files.isRegularFile(it) }
    // Assigning a string to a number-typed constant gives one type error, reported on "count",
    // characters 6 to 11.
    val text = "const count: number = \"many\";\n"
    Files.writeString(dir.resolve("a.ts"), text)
    val project = PluginRegistry.projectManager.open(dir)
    // The project's Node.js interpreter is set to the found binary before the protocol is created.
    NodeJsInterpreterManager.getInstance(project).interpreterRef = NodeJsInterpreterRef.create(node.toString())
    // Both output consumers ignore what they receive; the results come only from the request
    // answers below.
    val protocol = TypeScriptServiceStandardOutputProtocol(project, TypeScriptCompilerSettings.getSettings(project), Consumer<JsonObject> {},
                                                           Consumer {}, "typescript", typescript)
    val queue = JSLanguageServiceQueueImpl(project, protocol, null, object : JSLanguageServiceQueue.ServiceInfoReporter {
      override fun getPresentableServiceName() = "TypeScript"
      // A failure to start the service throws through error() rather than only being reported, so
      // the test stops there.
      override fun startingError(errorMessage: String) = error(errorMessage)
      override fun setProcess(step: String?) {}
    })
    try {
      val file = LocalFileSystem.getInstance().findFileByPath(dir.resolve("a.ts").toString())!!
      // The server must know the file before it is asked for diagnostics, so the open command is
      // awaited for up to 60 seconds, and get throws on timeout.
      queue.executeNoBlocking(TypeScriptOpenEditorCommand(file, -1, 0, 0, 0, null, null), null)!!.get(60, TimeUnit.SECONDS)
      // The service asks the server for the file's semantic diagnostics, as the TypeScript service does without geterr.
      val service = object : JSLanguageService {
        // The answer's "body" is read as an array of diagnostics, and each one becomes an
        // annotation for the file's path. The returned future completes with that list.
        override fun highlight(file: PsiFile): CompletableFuture<List<JSAnnotationError>>? =
          queue.execute(SemanticDiagnosticsSyncRequest(file.virtualFile!!.path, null)) { _, answer ->
            JSLanguageServiceQueue.SharedGson.GSON.fromJson(answer.element.get("body"), Array<TypeScriptDiagnosticsResponse.DiagnosticsResponseDiagnostics>::class.java)
              .map { TypeScriptLanguageServiceAnnotationResult.buildAnnotation(project, file.virtualFile!!.path, it, null) }
          }
        // canHighlight, isAcceptable and isServiceCreated all answer true, so none of these checks
        // rejects the file.
        override fun canHighlight(file: PsiFile) = true
        override fun isAcceptable(file: VirtualFile) = true
        override fun isServiceCreated() = true
      }
      val psiFile = PsiManager.getInstance(project).findFile(file)!!
      val document = PsiDocumentManager.getInstance(project).getDocument(psiFile)
      JSLanguageServiceHighlightingPass(project, service, psiFile, JSLanguageServiceHighlightingStateHolder(), document, "TypeScript")
        .collectInformation(EmptyProgressIndicator())

      // Exactly one highlighter is expected on the document. Its offsets, which come from the
      // server's span, are checked against the source text.
      val highlight = BackgroundUpdateHighlightersUtil.getHighlighters(document).single()
      assertEquals(HighlightSeverity.ERROR, highlight.severity)
      assertEquals("count", text.substring(highlight.startOffset, highlight.endOffset))
      assertTrue(highlight.description!!.contains("not assignable to type 'number'"), highlight.description)
      // Besides adding the highlighter, the pass marks the file as a problem file.
      assertTrue(WolfTheProblemSolver.getInstance(project).isProblemFile(file))
    }
    finally {
      // Disposing the queue in finally runs even when an assertion or the wait fails.
      Disposer.dispose(queue)
    }
  }
}
