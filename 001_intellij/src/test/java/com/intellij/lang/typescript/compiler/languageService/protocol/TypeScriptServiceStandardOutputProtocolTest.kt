/*
 * Runs the server of the test's typescript package under Node.js through
 * TypeScriptServiceStandardOutputProtocol and a JSLanguageServiceQueueImpl built directly. The
 * first command, which opens a.ts, starts the process, and the version the server reports reaches
 * the protocol's first callback. Quick info and completions commands follow. Each answer is turned
 * into a response object by the shared Gson.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol

import com.google.gson.JsonObject
import com.intellij.idea.PluginRegistry
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.lang.javascript.service.JSLanguageServiceExecutor
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.javascript.service.JSLanguageServiceQueueImpl
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.QuickInfoCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompletionsCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompletionsRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileLocationRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenEditorCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCompletionResponse
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptQuickInfoResponse
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import java.util.function.Consumer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The `typescript` package's server, run by Node.js, answers the service's commands over its standard output. */
class TypeScriptServiceStandardOutputProtocolTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `the server reports its version, then answers quick info and completions for an opened file`() {
    val typescript = System.getProperty("typescript.test.package", "/tmp/devtools-test-ts/node_modules/typescript")
    val node = System.getenv("PATH").split(java.io.File.pathSeparator).map { Path.of(it, "node") }.first { Files.isRegularFile(it) }
    Files.writeString(dir.resolve("a.ts"), "const greeting: string = \"hi\";\ngreeting.\n")
    val project = PluginRegistry.projectManager.open(dir)
    NodeJsInterpreterManager.getInstance(project).interpreterRef = NodeJsInterpreterRef.create(node.toString())
    // Set by the protocol's first callback, which reads message.version from the JSON it receives;
    // it is checked against package.json below.
    var version: String? = null
    val protocol = TypeScriptServiceStandardOutputProtocol(
      project, TypeScriptCompilerSettings.getSettings(project),
      Consumer<JsonObject> { version = it.getAsJsonObject("message").get("version").asString }, Consumer {}, "typescript", typescript)
    // startingError throws IllegalStateException through error, so a failed start fails the test
    // with the server's message.
    val queue = JSLanguageServiceQueueImpl(project, protocol, null, object : JSLanguageServiceQueue.ServiceInfoReporter {
      override fun getPresentableServiceName() = "TypeScript"
      override fun startingError(errorMessage: String) = error(errorMessage)
      override fun setProcess(step: String?) {}
    })
    try {
      val file = LocalFileSystem.getInstance().findFileByPath(dir.resolve("a.ts").toString())!!
      // Waiting on the open command also waits for the process to start, which is why the state
      // checked next is already STARTED.
      queue.executeNoBlocking(TypeScriptOpenEditorCommand(file, -1, 0, 0, 0, null, null), null)!!.get(60, TimeUnit.SECONDS)
      assertEquals(JSLanguageServiceExecutor.State.STARTED, queue.getState())
      // The version is cut from the package.json text: it starts after the first "version": " and
      // ends at the next quote, so the match depends on that exact spacing.
      assertEquals(Files.readString(Path.of(typescript, "package.json")).substringAfter("\"version\": \"").substringBefore('"'), version)

      val at = TypeScriptFileLocationRequestArgs().apply { this.file = LocalFilePath.create(file.path); line = 1; offset = 7 }
      // This handler parses only the body of the answer, and the returned future yields that
      // parsed result.
      val quickInfo = queue.execute(QuickInfoCommand(at)) { _, answer ->
        JSLanguageServiceQueue.SharedGson.GSON.fromJson(answer.element.get("body"), TypeScriptQuickInfoResponse::class.java)
      }!!.get(30, TimeUnit.SECONDS)
      assertEquals("const greeting: string", quickInfo!!.displayString)

      val after = TypeScriptCompletionsRequestArgs().apply { this.file = LocalFilePath.create(file.path); line = 2; offset = 10 }
      // Here the whole answer is parsed and its body mapped to entry names; a missing body throws
      // at the !!.
      val names = queue.execute(TypeScriptCompletionsCommand(after)) { _, answer ->
        JSLanguageServiceQueue.SharedGson.GSON.fromJson(answer.element, TypeScriptCompletionResponse::class.java).body!!.map { it.name }
      }!!.get(30, TimeUnit.SECONDS)!!
      // containsAll is used rather than equality because the server lists many more members. The
      // names are printed as the failure message.
      assertTrue(names.containsAll(listOf("charAt", "toUpperCase")), names.toString())
    }
    finally {
      // Runs even when an assertion fails, so the queue is always disposed.
      Disposer.dispose(queue)
    }
  }
}
