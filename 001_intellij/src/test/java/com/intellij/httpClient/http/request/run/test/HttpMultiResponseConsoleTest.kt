/*
 * Runs a five-request file in the "dev" environment against a local server and checks the test
 * tree printed to stdout once the run ends. It then builds a single-response console and a
 * multi-response console directly to check the link to the environment that defines an unresolved
 * variable. The first request expands over the list variable `ids` [1, 2], so the five requests
 * give six runs, numbered 1 to 6.
 */
package com.intellij.httpClient.http.request.run.test

import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView
import com.intellij.httpClient.http.request.environment.HttpClientSelectedEnvironments
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironmentDistDetailsService
import com.intellij.httpClient.http.request.run.HttpClientRequestProcessHandler
import com.intellij.httpClient.http.request.run.console.HttpResponsePresentation
import com.intellij.httpClient.http.request.run.console.HttpSingleResponseConsole
import com.intellij.idea.Container
import com.intellij.idea.Main
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.InetSocketAddress
import java.net.ServerSocket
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
      val id = ex.requestURI.path.substringAfterLast('/')
      // A path ending in "token" answers an access token, used by the OAuth2 config "ok"; any
      // other path echoes its last segment as `id`.
      val body = if (id == "token") """{"access_token": "t-1"}""" else """{"id": "$id"}"""
      ex.responseHeaders.add("Content-Type", "application/json")
      // The length is counted in characters, which equals bytes only for ASCII bodies.
      ex.sendResponseHeaders(200, body.length.toLong())
      ex.responseBody.use { it.write(body.toByteArray()) }
    }
    start()
  }
  private val dir = Files.createTempDirectory("requests").also {
    // "ok" sets Client Credentials to "none" while "no-secret" leaves them out, which causes run
    // 6's authorization error. Only "prod" defines `missing`.
    Files.writeString(it.resolve("http-client.env.json"), """{"dev": {"host": "127.0.0.1:${server.address.port}", "ids": [1, 2], "Security": {"Auth": {
      "ok": {"Type": "OAuth2", "Token URL": "http://127.0.0.1:${server.address.port}/token", "Client ID": "c", "Client Credentials": "none"},
      "no-secret": {"Type": "OAuth2", "Token URL": "http://127.0.0.1:${server.address.port}/token", "Client ID": "c"}}}},
      "prod": {"missing": "m"}}""")
  }
  private val project = PluginRegistry.projectManager.open(dir)

  @AfterEach
  fun stop() = server.stop(0)

  @Test
  fun `each run of a list variable is a suite with its response and its handler's test, a failed assertion, an unresolved variable, a refused connection and a failed authorization fail`() {
    // The port is bound and closed at once, so connecting to it is refused (run 4).
    val closedPort = ServerSocket(0).use { it.localPort }
    // Requests map to runs: ids 1 and 2 give runs 1 and 2, the undefined `missing` gives run 3,
    // the closed port run 4, and the two tokens runs 5 and 6.
    val file = Files.writeString(dir.resolve("requests.http"), """
      |GET http://{{host}}/items/{{ids}}
      |
      |> {% client.test('is 1', function () { client.assert(response.body.id === '1', 'not 1'); }); %}
      |
      |###
      |GET http://{{host}}/other/{{missing}}
      |
      |###
      |GET http://127.0.0.1:$closedPort/
      |
      |###
      |GET http://{{host}}/auth/{{${'$'}auth.token("ok")}}
      |
      |###
      |GET http://{{host}}/auth/{{${'$'}auth.token("no-secret")}}
      |""".trimMargin())
    HttpClientSelectedEnvironments.getInstance(project).set(LocalFileSystem.getInstance().findFileByNioFile(file)!!, "dev")
    val stdout = System.out
    val printed = ByteArrayOutputStream()
    System.setOut(PrintStream(printed, true))
    try {
      Main.performAction(project, "HttpClient.RunAllRequestsInFile", file.toString())
      // The assertions below see the finished tree only because the run's job has been awaited.
      runBlocking { Main.awaitWork((project as Container).coroutineScope.coroutineContext.job) }
    }
    finally {
      // Restored in `finally`, so a failing run doesn't leave stdout captured.
      System.setOut(stdout)
    }
    // The tree shown once the run ends: the root selected, durations left out.
    val tree = printed.toString().substringAfterLast("HTTP Requests\n").replace(Regex(", \\d+ ms]"), "]").replace("${server.address.port}", "PORT").trimEnd()
    // Run 2 fails "is 1" because its id is "2". Runs 3 and 4 have no handler, so only their
    // response fails.
    assertEquals("""
      |  1
      |    Request
      |    1.Response [PASSED]
      |    is 1 [PASSED]
      |  2
      |    Request
      |    2.Response [PASSED]
      |    is 1 [FAILED]
      |  3
      |    Request
      |    3.Response [FAILED]
      |  4
      |    Request
      |    4.Response [FAILED]
      |  5
      |    Request
      |    Authorization
      |      1. Authorization request: POST http://127.0.0.1:PORT/token [PASSED]
      |      2. Token received [PASSED]
      |    5.Response [PASSED]
      |  6
      |    Request
      |    Authorization
      |      1. Authorization error: The configuration has no client secret [FAILED]
      |    6.Response [FAILED]""".trimMargin(), tree)
    // Run 2 did reach the server and printed its body.
    assert(printed.toString().contains("{\"id\": \"2\"}")) { printed.toString() }
    // The token acquired for a request is sent with it.
    assert(printed.toString().contains("{\"id\": \"t-1\"}")) { printed.toString() }

    // Each console, of one request or of several, links in its own output the environment that defines the unresolved
    // variable: the next run takes it.
    val unresolved = printed.toString().lines().single { it.startsWith("Unresolved variable missing") }
    // The message names 'prod', the only environment that defines `missing`.
    assertEquals("Unresolved variable missing; it is defined in environment 'prod'", unresolved)
    val environments = HttpRequestEnvironmentDistDetailsService.getInstance()
    val single = HttpSingleResponseConsole(project, HttpClientRequestProcessHandler().apply { startNotify() })
    val multi = HttpMultiResponseConsole(project, SMTRunnerConsoleProperties(project, null, "HTTP Client", DefaultRunExecutor()),
                                         HttpClientRequestProcessHandler().apply { startNotify() })
    // Each console is paired with its hyperlinks, taken from its own concrete view class.
    for ((console, links) in listOf(single to (single.console as ConsoleViewImpl).hyperlinks, multi to (multi.console as SMTRunnerConsoleView).hyperlinks)) {
      // Resetting first gives both consoles the same starting state, so the second check reflects
      // only its own link.
      environments.clearForcingToUseStored(project)
      console.lateInitialize()
      // The line captured from the run is fed as the error of response "1", which should produce
      // exactly one link.
      console.setErrorResponse("1", HttpResponsePresentation.createErrorResponse(unresolved))
      links.single().second.navigate(project)
      // Following the link makes "prod" the default and marks the next run to use it.
      assertEquals("prod" to true, environments.getDefaultEnvName(project) to environments.isNextForcedToUseStored(project))
    }
  }
}
