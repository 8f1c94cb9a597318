/*
 * Runs whole `.http` files end to end. Each test writes the file into a temporary project, selects
 * an environment for it and triggers the "run all requests" action. It then waits for the
 * project's coroutine job and checks four things: what an in-process HTTP server recorded, what
 * the run printed, the project's global variables, and the request history folder. The server,
 * environment file and project are fields, so JUnit's default instance-per-test gives each test
 * its own port, directory and project; the server is stopped after each test.
 */
package com.intellij.httpClient.http.request.run.controller

import com.intellij.httpClient.http.request.environment.HttpClientSelectedEnvironments
import com.intellij.httpClient.http.request.run.HttpClientSettings
import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import com.intellij.idea.Container
import com.intellij.idea.Main
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.util.Collections
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The requests of a `.http` file run from the launcher's action through the execution controller, against a loopback server. */
class HttpClientExecutionControllerTest {
  /**
   * Holds one entry per request, as "METHOD URI cookie=<Cookie header> body". It is synchronized
   * because the server's handler adds to it on the server's thread while the test reads it.
   */
  private val received = Collections.synchronizedList(mutableListOf<String>())
  /**
   * Port 0 lets the system choose a free port, read back later through server.address.port.
   */
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/") { ex ->
      received += "${ex.requestMethod} ${ex.requestURI} cookie=${ex.requestHeaders.getFirst("Cookie")} " + ex.requestBody.readBytes().decodeToString()
      // GET answers two items, so a handler's `response.body.items.length` gives 2; any other
      // method gets the text "created" with status 201.
      val body = if (ex.requestMethod == "GET") """{"items": [{"id": 7}, {"id": 8}]}""" else "created"
      ex.responseHeaders.add("Content-Type", if (ex.requestMethod == "GET") "application/json" else "text/plain")
      // Only GET sets a cookie. This lets the tests see it sent with the next request while the
      // first request shows cookie=null.
      if (ex.requestMethod == "GET") ex.responseHeaders.add("Set-Cookie", "session=abc; Path=/")
      // The length is counted in characters, which equals bytes only while these bodies stay
      // ASCII.
      ex.sendResponseHeaders(if (ex.requestMethod == "GET") 200 else 201, body.length.toLong())
      ex.responseBody.use { it.write(body.toByteArray()) }
    }
    // The server starts inside the field initializer, so its port is known before `dir` writes it
    // into the environment file; the field order matters.
    start()
  }
  private val dir = Files.createTempDirectory("requests").also {
    // The "dev" environment gives `host` without a scheme, `base` with one, and `name` = "x".
    Files.writeString(it.resolve("http-client.env.json"),
                      """{"dev": {"host": "127.0.0.1:${server.address.port}", "base": "http://127.0.0.1:${server.address.port}", "name": "x"}}""")
  }
  private val project = PluginRegistry.projectManager.open(dir)
  /**
   * This is where a run writes its log and the response bodies it saves.
   */
  private val history: Path = dir.resolve(".idea/httpRequests")

  @AfterEach
  fun stop() = server.stop(0)

  /** Runs the file with the environment [env]; what the run printed. */
  private fun run(text: String, env: String = "dev"): String {
    // Each call overwrites the same requests.http, so a test that calls run twice reuses one file.
    val file = Files.writeString(dir.resolve("requests.http"), text)
    HttpClientSelectedEnvironments.getInstance(project).set(LocalFileSystem.getInstance().findFileByNioFile(file)!!, env)
    val stdout = System.out
    val printed = ByteArrayOutputStream()
    // Auto-flush is on, so everything the run prints is in `printed` once the job has finished.
    System.setOut(PrintStream(printed, true))
    try {
      Main.performAction(project, "HttpClient.RunAllRequestsInFile", file.toString())
      // Waiting on the project scope's job is what makes the assertions below see finished
      // requests.
      runBlocking { Main.awaitWork((project as Container).coroutineScope.coroutineContext.job) }
    }
    finally {
      // Restored in `finally`, so a failing run doesn't leave stdout captured for later tests.
      System.setOut(stdout)
    }
    return printed.toString()
  }

  @Test
  fun `requests run in order, responses saved to the history, the handler runs, cookies go to the next request`() {
    run("""
      |GET http://{{host}}/items?n={{name}}
      |
      |> {% client.global.set('count', response.body.items.length); %}
      |
      |###
      |POST http://{{host}}/echo
      |Content-Type: text/plain
      |
      |hello
      |""".trimMargin())

    // The GET has no cookie and an empty body (hence the trailing space), and `{{name}}` became
    // "x". The POST carries the session cookie from the GET's response and its body "hello".
    assertEquals(listOf("GET /items?n=x cookie=null ", "POST /echo cookie=session=abc hello"), received)
    assertEquals(2, HttpRequestGlobalContext.getInstance(project).global.get("count").toString().toDouble().toInt())
    val log = Files.readString(history.resolve("http-requests-log.http"))
    // Newer entries come first in the log: the POST, run second, sits above the GET.
    assertTrue(log.indexOf("POST http://127.0.0.1") < log.indexOf("GET http://127.0.0.1"), log)
    // Group 1 is the name of the saved response, relative to the history folder, written after "<>
    // " and ending in the status and extension.
    val responseFile = Regex("<> (\\S+\\.200\\.json)").find(log)!!.groupValues[1]
    assertEquals("""{"items": [{"id": 7}, {"id": 8}]}""", Files.readString(history.resolve(responseFile)))
  }

  @Test
  fun `a base URL with its scheme, dynamic variables, a script's globals and a body's variables are substituted, a custom method is sent`() {
    // FOO is registered before the run, so the second request's method line is accepted and sent
    // as is.
    HttpClientSettings.getInstance(project).addCustomHttpMethod("FOO")
    run("""
      |GET {{base}}/a?id={{${'$'}random.uuid}}&t={{${'$'}timestamp}}
      |
      |> {% client.global.set('gv', 'g1'); %}
      |
      |###
      |FOO {{base}}/b?gv={{gv}}
      |Content-Type: application/json
      |
      |{"name": "{{name}}", "n": {{${'$'}random.integer(5, 6)}}, "keep": "{{unknown}}"}
      |""".trimMargin())

    // A UUID has 36 characters and `$timestamp` has 10 digits.
    assertTrue(Regex("GET /a\\?id=[0-9a-f-]{36}&t=\\d{10} cookie=null ").matches(received[0]), received[0])
    // `gv` comes from the first request's handler, and the cookie from the GET's response.
    // `$random.integer(5, 6)` must give 5. The unknown variable inside the body is sent untouched.
    assertEquals("FOO /b?gv=g1 cookie=session=abc {\"name\": \"x\", \"n\": 5, \"keep\": \"{{unknown}}\"}", received[1])
  }

  @Test
  fun `a single request's console shows the values sent and marks a failed assertion`() {
    val printed = run("""
      |GET http://{{host}}/u?u={{${'$'}uuid}}
      |
      |> {% client.test('t1', function () { client.assert(false, 'nope'); }); %}
      |""".trimMargin())

    // The only entry, "GET /u?u=… cookie=null ", splits into the method and the path with the
    // generated UUID.
    val (method, path) = received.single().split(" ")
    // The console prints the URL as sent, with the generated value filled in.
    assertTrue("$method http://127.0.0.1:${server.address.port}$path\n" in printed, printed)
    assertTrue("[t1]\n[t1: FAILED]\n" in printed, printed)
  }

  @Test
  fun `an unresolved variable, a dynamic variable's refused arguments or an environment that can't be found stop their request before sending, and the next one still runs`() {
    // Three requests: the first uses an undefined variable, the second asks for a range whose
    // minimum 9 is above its maximum 3, and the third is plain.
    val printed = run("GET http://{{host}}/a?v={{missing}}\n\n###\nGET http://{{host}}/r?n={{${'$'}random.integer(9, 3)}}\n\n###\nGET http://{{host}}/b\n")
    assertEquals(listOf("GET /b cookie=null "), received)
    // Refused arguments are reported as an unresolved variable, quoting the whole expression.
    assertTrue("Unresolved variable ${'$'}random.integer(9, 3)" in printed, printed)

    // The URL has no port, but nothing reaches the server either way: the list still holds only
    // the earlier request.
    val notFound = run("GET http://127.0.0.1/c\n", env = "nope")
    assertEquals(listOf("GET /b cookie=null "), received)
    assertTrue("Cannot find environment 'nope'" in notFound, notFound)
  }
}
