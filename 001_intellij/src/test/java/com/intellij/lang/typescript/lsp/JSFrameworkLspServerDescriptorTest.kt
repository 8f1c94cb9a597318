/*
 * Writes the fake server into a temporary idea.system.path, opens a project with a .ts file and
 * lets the LSP manager start the server through Provider, which first asks Rule about the file.
 * The fake server echoes its argv, working folder and initialization options as JSON in
 * serverInfo.name, and the test decodes that JSON to check how the server was launched. A Service
 * on the same provider class then asks for the version, diagnostics, quick info and completions.
 * The shared activeProject ties Rule to this one project, and the finally block clears it and
 * restores the system path.
 */
package com.intellij.lang.typescript.lsp

import com.google.gson.JsonParser
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.idea.PluginRegistry
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.lang.typescript.library.TypeScriptServiceDirectoryWatcher
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.LspServerManager
import com.intellij.platform.lsp.api.LspServerState
import com.intellij.platform.lsp.api.LspServerSupportProvider
import com.intellij.platform.lsp.impl.LspServerImpl
import com.intellij.lang.javascript.psi
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import javax.swing.Icon
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/**
 * A framework's TypeScript language server over LSP: its provider starts it for a TypeScript file once the server
 * package is downloaded, as `node <server> --stdio` in the project folder, told where TypeScript is; the service over it
 * gets the server's version, diagnostics, quick info and completions.
 */
class JSFrameworkLspServerDescriptorTest {
  @TempDir
  lateinit var dir: Path

  /**
   * defaultVersion 1.0.0 matches the version folder of serverDir, and "/server.js" names the
   * script that FakeTypeScriptLanguageServer.write creates there.
   */
  object ServerPackage : LspServerPackageDescriptor("fake-ts-server", "1.0.0", "/server.js") {
    override val defaultVersion: String = "1.0.0"
  }

  object Downloader : LspServerDownloader(ServerPackage)

  /**
   * Only .ts files qualify, and isProjectContext is true only for the project stored in
   * activeProject.
   */
  object Rule : JSServiceSetActivationRule(Downloader, null) {
    override fun isFileAcceptableForLspServer(file: VirtualFile): Boolean = file.extension == "ts"
    override fun isProjectContext(project: Project, context: VirtualFile): Boolean = project === activeProject
    override fun isEnabledInSettings(project: Project): Boolean = true
  }

  class Descriptor(project: Project) : JSFrameworkLspServerDescriptor(project, Rule, "Fake")

  /** Registered in META-INF/tslsp-test.xml; starts the server for the test's project only. */
  class Provider : LspServerSupportProvider {
    /**
     * Passes a new Descriptor on every qualifying open. The test expects exactly one server for
     * this provider afterwards.
     */
    override fun fileOpened(project: Project, file: VirtualFile, serverStarter: LspServerSupportProvider.LspServerStarter) {
      if (Rule.isLspServerEnabledAndAvailable(project, file)) serverStarter.ensureServerStarted(Descriptor(project))
    }
  }

  /**
   * Reaches the server through Provider's class and accepts the same files as Rule.
   */
  class Service(project: Project) : BaseLspTypeScriptService(project, Provider::class.java) {
    override val name: String = "Fake"
    override fun isAcceptable(file: VirtualFile): Boolean = Rule.isFileAcceptableForLspServer(file)
  }

  companion object {
    @Volatile
    var activeProject: Project? = null
  }

  @Test
  fun `the downloaded server starts for a TypeScript file and answers the service`() {
    // Takes the first executable node found on PATH. If there is none, first throws and the test
    // fails.
    val node = System.getenv("PATH").split(File.pathSeparator).map { Path.of(it, "node") }.first { Files.isExecutable(it) }
    // setProperty returns the old value, or null, and the finally block restores it.
    val previous = System.setProperty("idea.system.path", dir.resolve("system").toString())
    try {
      // Mirrors the layout typings/<package>/<version>/node_modules/<package> under the system
      // folder.
      val serverDir = dir.resolve("system/javascript/typings/fake-ts-server/1.0.0/node_modules/fake-ts-server")
      val script = FakeTypeScriptLanguageServer.write(serverDir)
      val projectDir = Files.createDirectories(dir.resolve("app"))
      // The fake server reports one diagnostic at 0:6 to 0:7 for any opened file. In this text
      // that span is the x.
      val file = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(projectDir.resolve("a.ts"), "const x: number = 'a';\n"))!!
      val project = PluginRegistry.projectManager.open(projectDir)
      // Set after the project opens but before the file opens, so Rule accepts this project when
      // Provider is called.
      activeProject = project
      NodeJsInterpreterManager.getInstance(project).setInterpreterRef(NodeJsInterpreterRef.create(node.toString()))

      // Opening the file in an editor reaches Provider.fileOpened, which asks for the server to
      // start.
      FileEditorManager.getInstance(project).openFile(file, true)
      val editor = EditorImpl(FileDocumentManager.getInstance().getDocument(file)!!, project)
      // single() fails if the provider has no server or more than one.
      val server = LspServerManager.getInstance(project).getServersForProvider(Provider::class.java).single() as LspServerImpl
      server.getLsp4jServer()!!
      // The name is the JSON the fake server built from process.argv.slice(1), process.cwd() and
      // initializationOptions.
      val info = JsonParser.parseString(server.initializeResult!!.serverInfo.name).asJsonObject
      // argv.slice(1) drops Node.js's own path, which leaves the script and "--stdio".
      assertEquals(listOf(script.toString(), "--stdio"), info.getAsJsonArray("args").map { it.asString })
      // Both sides go through toRealPath, so that a symlinked temporary folder does not make the
      // same folder compare unequal.
      assertEquals(projectDir.toRealPath().toString(), Path.of(info.get("cwd").asString).toRealPath().toString())
      assertEquals(TypeScriptServiceDirectoryWatcher.getService(project).defaultServicePath,
                   info.getAsJsonObject("options").getAsJsonObject("typescript").get("tsdk").asString)
      assertEquals(LspServerState.Running, server.state)

      val service = Service(project)
      // Expects 2.5.0 from serverInfo.version, not the 1.0.0 in the package.json or in the folder
      // name.
      assertEquals(FakeTypeScriptLanguageServer.VERSION, service.getServiceVersion().toString())
      val psiFile = PsiManager.getInstance(project).findFile(file)!!
      var errors = service.highlight(psiFile)!!.get(10, TimeUnit.SECONDS)
      val deadline = System.currentTimeMillis() + 10_000
      // The diagnostic comes in a notification after didOpen, so an early highlight can be empty.
      // The loop polls every 50 ms for up to ten seconds.
      while (errors.isEmpty() && System.currentTimeMillis() < deadline) {
        Thread.sleep(50)
        errors = service.highlight(psiFile)!!.get(10, TimeUnit.SECONDS)
      }
      assertEquals(listOf("Fake: Type 'string' is not assignable to type 'number'. at 0:6"),
                   errors.map { "${it.description} at ${it.line}:${it.column}" })

      // The fake hover ignores the position. Its markdown splits into the code line "const x:
      // number" and the text after the fence.
      val quickInfo = service.getQuickInfoAt(psi(PsiElement::class.java, "getTextRange" to TextRange(6, 7)), file).get()!!
      assertEquals("const x: number" to "The count.", quickInfo.displayString to quickInfo.documentation?.trim())

      val parameters = CompletionParameters(psiFile, psiFile, editor, 0)
      // Offset 0 is enough because the fake server returns the same two items at any position.
      val entries = service.getCompletionItems(file, editor.document, 0, parameters)!!.get(10, TimeUnit.SECONDS)
      assertEquals(listOf("count", "name"), entries.map { it.name })
      val result = CompletionResultSet()
      service.processCompletionEntries(editor.document, 0, result, entries)
      assertEquals(listOf("count", "name"), result.elements.map { it.lookupString })
      // The postfix is the server's version with a leading space.
      assertEquals(" ${FakeTypeScriptLanguageServer.VERSION}",
                   JSLspServerWidgetItem(server, file, EMPTY_ICON, EMPTY_ICON, null).getVersionPostfix())
    }
    finally {
      // Runs only if activeProject was set, so a failure before that point skips disposing the
      // manager.
      activeProject?.let { LspServerManager.getInstance(it).dispose() }
      activeProject = null
      // A null previous value means the property was unset before, so it is cleared rather than
      // set.
      if (previous == null) System.clearProperty("idea.system.path") else System.setProperty("idea.system.path", previous)
    }
  }

  /**
   * A zero-sized icon that paints nothing, used for both icons of the widget item.
   */
  private object EMPTY_ICON : Icon {
    override fun paintIcon(c: java.awt.Component?, g: java.awt.Graphics?, x: Int, y: Int) {}
    override fun getIconWidth(): Int = 0
    override fun getIconHeight(): Int = 0
  }
}
