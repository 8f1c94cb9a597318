/*
 * Tests the registered Web Starter Kit generator against a local HTTP server that stands in for
 * the GitHub API. The peer loads the repository tags in the background, which the test waits out
 * before checking the default choice. It then generates into a project and checks that the
 * archive's top folder is stripped.
 */
package com.intellij.lang.javascript.boilerplate

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.module.ModuleManager
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The Web Starter Kit generator, as registered: the repository's tags are offered and the chosen one is unpacked. */
class WebStarterKitProjectGeneratorTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `the chosen tag's archive is unpacked into the project without its top folder`() {
    // Builds an in-memory zip with one top folder and a single file inside it.
    val zip = ByteArrayOutputStream().also { bytes ->
      ZipOutputStream(bytes).use { out ->
        out.putNextEntry(ZipEntry("google-web-starter-kit-0a1b2c/"))
        out.putNextEntry(ZipEntry("google-web-starter-kit-0a1b2c/app/index.html"))
        out.write("<h1>Starter</h1>".toByteArray())
      }
    }.toByteArray()
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val base = "http://127.0.0.1:${server.address.port}"
    // One handler serves every path. The tag list points each zipball_url back to this server, and
    // only v0.6.5 has an archive; anything else gets an empty body.
    server.createContext("/") { exchange ->
      val body = when (exchange.requestURI.path) {
        "/repos/google/web-starter-kit/tags" -> """[{"name": "v0.6.5", "zipball_url": "$base/zip/v0.6.5"}, {"name": "v0.6.4", "zipball_url": "$base/zip/v0.6.4"}]""".toByteArray()
        "/zip/v0.6.5" -> zip
        else -> ByteArray(0)
      }
      // A length of -1 tells sendResponseHeaders there is no body, giving a bodiless 404.
      exchange.sendResponseHeaders(if (body.isEmpty()) 404 else 200, if (body.isEmpty()) -1 else body.size.toLong())
      exchange.responseBody.use { it.write(body) }
    }
    server.start()
    // The property points the generator's GitHub API calls at the local server and is cleared in
    // finally.
    System.setProperty("github.api.url", base)
    try {
      val generator = PluginRegistry.extensions<Any>("com.intellij.directoryProjectGenerator").filterIsInstance<WebStarterKitProjectGenerator>().single()
      val peer = generator.createPeer()
      // Polls every 50 ms for up to 30 s. If the job still runs after that, the assertions run
      // anyway.
      val deadline = System.currentTimeMillis() + 30_000
      while (peer.isBackgroundJobRunning() && System.currentTimeMillis() < deadline) Thread.sleep(50)
      // A null result from validate means the peer reports no error.
      assertNull(peer.validate())
      // The first listed tag, v0.6.5, is the default choice.
      assertEquals("v0.6.5", peer.getSettings().name)

      val project = PluginRegistry.projectManager.open(Files.createDirectories(dir.resolve("kit")))
      generator.generateProject(project, project.baseDir!!, peer.getSettings(), ModuleManager.getInstance(project).modules.first())
      // The file lands at kit/app, not under google-web-starter-kit-0a1b2c.
      assertEquals("<h1>Starter</h1>", Files.readString(dir.resolve("kit/app/index.html")))
    }
    finally {
      System.clearProperty("github.api.url")
      server.stop(0)
    }
  }
}
