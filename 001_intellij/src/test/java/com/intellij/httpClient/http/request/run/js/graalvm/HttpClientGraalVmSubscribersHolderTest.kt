/*
 * Checks that a streamed response reaches a handler's `subscribeLines` callbacks during a real
 * run. A local server sends NDJSON in three flushed chunks. One line is split across two chunks,
 * one ends with CRLF, and the last has no line end. Each test runs a one-request file whose
 * handler stores what it saw in the global `seen`, which is read once the run's job has finished.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import com.intellij.idea.Container
import com.intellij.idea.Main
import com.intellij.idea.PluginRegistry
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.file.Files
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** A streamed response reaches a response handler's subscribers through the run: lines whatever the chunks, or the chunks themselves. */
class HttpClientGraalVmSubscribersHolderTest {
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/") { ex ->
      ex.responseHeaders.add("Content-Type", "application/x-ndjson")
      // Length 0 makes the server use chunked transfer with no known length, so the body ends only
      // when the stream is closed.
      ex.sendResponseHeaders(200, 0)
      ex.responseBody.use { out ->
        for (chunk in listOf("{\"a\":1}\n{\"b", "\":2}\r\n", "{\"c\":3}")) {
          out.write(chunk.toByteArray())
          out.flush()
          // The flush and pause are there so the chunks arrive separately rather than in one read.
          Thread.sleep(50)
        }
      }
    }
    start()
  }
  private val dir = Files.createTempDirectory("requests")
  private val project = PluginRegistry.projectManager.open(dir)

  @AfterEach
  fun stop() = server.stop(0)

  /**
   * Returns null if the handler never set `seen`.
   */
  private fun run(handler: String): String? {
    val file = Files.writeString(dir.resolve("stream.http"), "GET http://127.0.0.1:${server.address.port}/events\n\n> {%\n$handler\n%}\n")
    Main.performAction(project, "HttpClient.RunAllRequestsInFile", file.toString())
    runBlocking { Main.awaitWork((project as Container).coroutineScope.coroutineContext.job) }
    return HttpRequestGlobalContext.getInstance(project).global.get("seen")?.toString()
  }

  @Test
  fun `line subscribers get whole lines, the last one when the connection closes, then their finish callback`() {
    // Expected: the split line joined, the "\r" dropped, the unterminated last line delivered at
    // close, then the finish callback.
    assertEquals("""{"a":1}|{"b":2}|{"c":3}|done""", run("""
      var lines = [];
      response.body.subscribeLines(function (line) { lines.push(line); }, function () { client.global.set('seen', lines.join('|') + '|done'); });
    """))
  }

  @Test
  fun `a subscriber that stops gets nothing more`() {
    // After `stop()` no more lines arrive, yet `seen` is set, so the finish callback still runs.
    assertEquals("""{"a":1}""", run("""
      var lines = [];
      response.body.subscribeLines(function (line, stop) { lines.push(line); stop(); }, function () { client.global.set('seen', lines.join('|')); });
    """))
  }
}
