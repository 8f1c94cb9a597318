/*
 * Checks when the registered Tailwind language server support starts a server and what its status
 * widget item shows. With Node.js and the fake server package configured, opening the HTML file
 * twice starts one server, and its widget item links the settings page and shows the server
 * version. With nothing configured, no server starts and the widget reports that Node.js is
 * missing.
 */
package com.intellij.tailwind

import com.intellij.idea.PluginRegistry
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterManager
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.platform.lsp.api.LspServerManager
import com.intellij.platform.lsp.api.LspServerState
import com.intellij.platform.lsp.api.lsWidget.LspServerWidgetItem
import com.intellij.tailwind.lsp.TailwindLspServerSupportProvider
import com.intellij.tailwind.lsp.TailwindProblemWidgetItem
import com.intellij.tailwind.settings.TailwindConfigurable
import com.intellij.tailwind.settings.TailwindSettings
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Tailwind's language server, as registered: a file opened in a Tailwind package starts it once; without Node.js the widget tells so. */
class TailwindLspServerSupportProviderTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Only lays out a Tailwind package and opens the project. No interpreter or server package is
   * set here, which the second test relies on.
   */
  private fun tailwindProject(): Pair<com.intellij.openapi.project.Project, com.intellij.openapi.vfs.VirtualFile> {
    val projectDir = Files.createDirectories(dir.resolve("site"))
    Files.writeString(projectDir.resolve("package.json"), """{"devDependencies": {"tailwindcss": "^3.4.0"}}""")
    val html = Files.writeString(projectDir.resolve("index.html"), """<div class="p-4"></div>""")
    return PluginRegistry.projectManager.open(projectDir) to LocalFileSystem.getInstance().findFileByNioFile(html)!!
  }

  @Test
  fun `opening a file of a Tailwind package starts its server once, with the settings' configuration`() {
    // The test is skipped when no local Node.js is found.
    val node = NodeJsLocalInterpreterManager.getInstance().detectMostRelevant()
    assumeTrue(node != null)
    val (project, html) = tailwindProject()
    NodeJsInterpreterManager.getInstance(project).setInterpreterRef(NodeJsInterpreterRef.create(node!!.interpreterSystemDependentPath))
    // The settings must name the fake package before the file is opened, since opening it starts
    // the server.
    TailwindSettings.getInstance(project).lspServerPackageRef = NodePackageRef.create(NodePackage(FakeTailwindServer.install(dir).toString()))
    try {
      FileEditorManager.getInstance(project).openFile(html, true)
      // The second open of the same file must not start another server.
      FileEditorManager.getInstance(project).openFile(html, true)
      val servers = LspServerManager.getInstance(project).getServersForProvider(TailwindLspServerSupportProvider::class.java)
      assertEquals(1, servers.size)
      val deadline = System.currentTimeMillis() + 30_000
      // The server starts asynchronously; the test polls every 50 ms for up to 30 seconds before
      // asserting it runs.
      while (servers.single().state != LspServerState.Running && System.currentTimeMillis() < deadline) Thread.sleep(50)
      assertEquals(LspServerState.Running, servers.single().state)

      // The widget item is built by a fresh provider instance, which reads the project's running
      // server.
      val item = TailwindLspServerSupportProvider().createLspWidgetItems(project, html).single() as LspServerWidgetItem
      assertEquals(TailwindConfigurable::class.java, item.settingsPageClass)
      // The version matches the `serverInfo` version the fake server sends in reply to
      // `initialize`.
      assertEquals("Tailwind CSS 0.0.1", item.widgetActionText)
    }
    finally {
      LspServerManager.getInstance(project).dispose()
    }
  }

  @Test
  fun `without a Node interpreter no server starts and the widget tells why`() {
    // No interpreter is configured, so opening the file must not start a server.
    val (project, html) = tailwindProject()
    FileEditorManager.getInstance(project).openFile(html, true)
    assertEquals(0, LspServerManager.getInstance(project).getServersForProvider(TailwindLspServerSupportProvider::class.java).size)
    // Without a server the provider still returns one item, which carries the problem text.
    val item = TailwindLspServerSupportProvider().createLspWidgetItems(project, html).single() as TailwindProblemWidgetItem
    assertEquals("Tailwind CSS: Node.js interpreter is not configured", item.problemText)
  }
}
