package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.idea.ComponentStore
import com.intellij.idea.PluginRegistry
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.ui.TestDialog
import com.intellij.openapi.ui.TestDialogManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.util.SystemInfo
import com.intellij.ui.EditorNotificationPanel
import com.intellij.ui.EditorNotificationProvider
import com.intellij.util.text.SemVer
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Node.js downloaded from a release site on this machine: unpacked, its version checked, made the project's interpreter. */
class NodeDownloadServiceTest {
  @TempDir
  lateinit var dir: Path

  /** A release archive whose bin/node answers [reportedVersion] to --version. */
  private fun archive(version: String, reportedVersion: String): ByteArray {
    // Builds a gzip-compressed tar in memory. use closes the tar and gzip streams, writing their
    // trailers before the bytes are read.
    val bytes = ByteArrayOutputStream()
    TarArchiveOutputStream(GzipCompressorOutputStream(bytes)).use { tar ->
      val script = "#!/bin/sh\necho v$reportedVersion\n".toByteArray()
      // The entry's size must be set before its content is written. Mode 755 makes the script
      // executable, so running it with --version prints the version given.
      tar.putArchiveEntry(TarArchiveEntry("node-v$version-x/bin/node").apply { size = script.size.toLong(); mode = "755".toInt(8) })
      tar.write(script)
      tar.closeArchiveEntry()
    }
    return bytes.toByteArray()
  }

  @Test
  fun `a download becomes the project's interpreter only when it reports the version asked for, and stays it at the next start`() {
    // The fake node is a /bin/sh script, so the test only runs on Unix.
    assumeTrue(SystemInfo.isUnix)
    // Port 0 lets the system pick a free port, which nodejs.dist.url then names.
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { exchange ->
      // v20.11.0 is sound; v21.0.0 says it is 21.0.1
      val path = exchange.requestURI.path
      // Any path under /v20.11.0/ gets a matching archive. Every other request gets a 21.0.0
      // archive whose script reports 21.0.1.
      val body = if (path.startsWith("/v20.11.0/")) archive("20.11.0", "20.11.0") else archive("21.0.0", "21.0.1")
      exchange.sendResponseHeaders(200, body.size.toLong())
      exchange.responseBody.use { it.write(body) }
    }
    server.start()
    System.setProperty("nodejs.dist.url", "http://127.0.0.1:${server.address.port}")
    try {
      val project = PluginRegistry.projectManager.open(dir)
      val service = project.service<NodeDownloadService>()
      fun download(version: String, location: Path): NodeJsInterpreter? {
        val done = CompletableFuture<NodeJsInterpreter?>()
        // defaultHandler runs before the future completes, so the project's interpreter is already
        // set when get returns. A callback that never comes fails after 60 seconds.
        service.download(SemVer.parseFromText(version)!!, location, null) { service.defaultHandler().accept(it); done.complete(it) }
        return done.get(60, TimeUnit.SECONDS)
      }

      val location = dir.resolve("node20")
      val interpreter = download("20.11.0", location) as NodeJsLocalInterpreter
      // The archive's top folder node-v20.11.0-x is not part of the installed path; bin/node sits
      // directly under the chosen location.
      assertEquals(location.resolve("bin/node").toString(), interpreter.interpreterSystemDependentPath)
      val manager = NodeJsInterpreterManager.getInstance(project)
      assertEquals(interpreter.interpreterSystemDependentPath, (manager.interpreterRef.resolve(project) as NodeJsLocalInterpreter).interpreterSystemDependentPath)

      // The 21.0.0 download reports 21.0.1, so the result is null and the interpreter set before
      // stays in place.
      assertNull(download("21.0.0", dir.resolve("node21")))
      assertEquals(interpreter.interpreterSystemDependentPath, (manager.interpreterRef.resolve(project) as NodeJsLocalInterpreter).interpreterSystemDependentPath)

      // the launcher's end (the application's settings to a folder of their own), then the project opened again
      val config = System.setProperty("idea.config.path", dir.resolve("config").toString())
      try { ComponentStore.saveAll() } finally { System.setProperty("idea.config.path", config) }
      // A fresh open of the same folder must read back the interpreter saved above.
      val next = PluginRegistry.projectManager.open(dir)
      assertEquals(interpreter.interpreterSystemDependentPath, (NodeJsInterpreterManager.getInstance(next).interpreter as NodeJsLocalInterpreter).interpreterSystemDependentPath)
    }
    finally {
      // Clears the property and stops the server even if an assertion failed.
      System.clearProperty("nodejs.dist.url")
      server.stop(0)
    }
  }

  @Test
  fun `the banner's download link downloads the newest LTS version that the dialog lists, once the list has loaded`() {
    // the list comes slowly and the link is clicked on the event thread, as a user clicks it; a second dialog is then not
    // confirmed, as the folder of that version holds the download
    assumeTrue(SystemInfo.isUnix)
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { exchange ->
      if (exchange.requestURI.path == "/index.tab") Thread.sleep(1500)
      // v22.1.0 is newer but has "-" in the lts column. v20.11.0 is the only LTS row, so it is the
      // one expected. Every other path is answered with the 20.11.0 archive.
      val body = if (exchange.requestURI.path == "/index.tab") ("version\tdate\tfiles\tnpm\tv8\tuv\tzlib\topenssl\tmodules\tlts\tsecurity\n" +
        "v22.1.0\t2024-05-02\tlinux-x64\t10.7.0\t12.4\t1.48\t1.3\t3.0\t127\t-\tfalse\nv20.11.0\t2024-01-09\tlinux-x64\t10.2.4\t11.3\t1.46\t1.3\t3.0\t115\tIron\tfalse\n")
        .toByteArray() else archive("20.11.0", "20.11.0")
      exchange.sendResponseHeaders(200, body.size.toLong())
      exchange.responseBody.use { it.write(body) }
    }
    server.start()
    System.setProperty("nodejs.dist.url", "http://127.0.0.1:${server.address.port}")
    val home = System.getProperty("user.home")
    // user.home is redirected so the default install folder lands under the temp folder.
    System.setProperty("user.home", dir.resolve("home").toString())
    // Dialogs answer OK. The previous answer is kept so finally can restore it.
    val answer = TestDialogManager.setTestDialog(TestDialog.OK)
    try {
      Files.writeString(Files.createDirectories(dir.resolve("app")).resolve("package.json"), "{}")
      val page = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("app/index.html"), "<html></html>"))!!
      val project = PluginRegistry.projectManager.open(dir.resolve("app"))
      val provider = PluginRegistry.extensions<EditorNotificationProvider>("com.intellij.editorNotificationProvider")
        .filterIsInstance<NodeDownloadEditorNotificationProvider>().single()
      val panel = provider.collectNotificationData(project, page)!!.apply(object : FileEditor { override val file = page }) as EditorNotificationPanel
      // The click runs on the event thread. The download finishes later, so the test polls below.
      SwingUtilities.invokeAndWait { panel.links.single { it.text == "Download Node.js" }.doClick() }

      val manager = NodeJsInterpreterManager.getInstance(project)
      val deadline = System.currentTimeMillis() + 60_000
      // Polls every 50 ms until the reference resolves, giving up after 60 seconds.
      while (manager.interpreterRef.resolve(project) == null && System.currentTimeMillis() < deadline) Thread.sleep(50)
      // The download lands in the nvm-style versions folder under the redirected home.
      assertEquals(dir.resolve("home/.nvm/versions/node/v20.11.0/bin/node").toString(),
                   (manager.interpreterRef.resolve(project) as NodeJsLocalInterpreter).interpreterSystemDependentPath)
      // The dialog is still set to answer OK, yet showAndGet returns false, because v20.11.0's
      // folder already holds the download.
      assertFalse(NodeDownloadDialog(project).showAndGet())
    }
    finally {
      TestDialogManager.setTestDialog(answer)
      System.setProperty("user.home", home)
      System.clearProperty("nodejs.dist.url")
      server.stop(0)
    }
  }
}
