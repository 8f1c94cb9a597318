package com.intellij.httpClient.http.request.run.test

import com.intellij.httpClient.http.request.environment.HttpClientSelectedEnvironments
import com.intellij.idea.Container
import com.intellij.idea.Main
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.InetSocketAddress
import java.nio.file.Files
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** A run of several requests shows in the test console: a suite per run, its request, its response as a test, then its handler's tests. */
class HttpMultiResponseConsoleTest {
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/") { ex ->
      val body = """{"id": "${ex.requestURI.path.substringAfterLast('/')}"}"""
      ex.responseHeaders.add("Content-Type", "application/json")
      ex.sendResponseHeaders(200, body.length.toLong())
      ex.responseBody.use { it.write(body.toByteArray()) }
    }
    start()
  }
  private val dir = Files.createTempDirectory("requests").also {
    Files.writeString(it.resolve("http-client.env.json"), """{"dev": {"host": "127.0.0.1:${server.address.port}", "ids": [1, 2]}}""")
  }
  private val project = PluginRegistry.projectManager.open(dir)

  @AfterEach
  fun stop() = server.stop(0)

  @Test
  fun `each run of a list variable is a suite with its response and its handler's test, an unresolved one an error response`() {
    val file = Files.writeString(dir.resolve("requests.http"), """
      |GET http://{{host}}/items/{{ids}}
      |
      |> {% client.test('has id', function () { client.assert(response.body.id !== undefined, 'no id'); }); %}
      |
      |###
      |GET http://{{host}}/other/{{missing}}
      |""".trimMargin())
    HttpClientSelectedEnvironments.getInstance(project).set(LocalFileSystem.getInstance().findFileByNioFile(file)!!, "dev")
    val stdout = System.out
    val printed = ByteArrayOutputStream()
    System.setOut(PrintStream(printed, true))
    try {
      Main.performAction(project, "HttpClient.RunAllRequestsInFile", file.toString())
      runBlocking { Main.awaitWork((project as Container).coroutineScope.coroutineContext.job) }
    }
    finally {
      System.setOut(stdout)
    }
    // The tree shown once the run ends: the root selected, durations left out.
    val tree = printed.toString().substringAfterLast("HTTP Requests\n").replace(Regex(", \\d+ ms]"), "]").trimEnd()
    assertEquals("""
      |  1
      |    Request
      |    1.Response [PASSED]
      |    has id [PASSED]
      |  2
      |    Request
      |    2.Response [PASSED]
      |    has id [PASSED]
      |  3
      |    Request
      |    3.Response [PASSED]""".trimMargin(), tree)
    assert(printed.toString().contains("{\"id\": \"2\"}")) { printed.toString() }
    assert(printed.toString().contains("Unresolved variable missing")) { printed.toString() }
  }
}
