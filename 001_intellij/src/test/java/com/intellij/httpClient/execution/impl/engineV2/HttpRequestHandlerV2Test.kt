/*
 * Runs the second-generation request handler against a local HTTP server started fresh for each
 * test. Requests are built with request and run with execute, inside a coroutine scope whose
 * listener captures the cookies the handler saves. The /echo endpoint sends back the method, three
 * headers and the body as text, so assertions can see what went out. Other endpoints set a cookie
 * and redirect with 302, or redirect with 307. The last tests use a port with no listener and a
 * hand-made proxy.
 */
package com.intellij.httpClient.execution.impl.engineV2

import com.intellij.httpClient.execution.HttpClientResponseProperty
import com.intellij.httpClient.execution.RestClientFormBodyPart
import com.intellij.httpClient.execution.RestClientRequest
import com.intellij.httpClient.execution.RestClientResponse
import com.intellij.httpClient.execution.RestClientResponseListener
import com.intellij.httpClient.execution.common.CommonClientResponseBody
import com.intellij.httpClient.execution.common.RunContext
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class HttpRequestHandlerV2Test {
  /**
   * Created in startServer, so base can only be read after setup.
   */
  private lateinit var server: HttpServer
  private val base get() = "http://127.0.0.1:${server.address.port}"
  /**
   * Completed by the first onSetCookies call; later calls leave that first value in place.
   */
  private val savedCookies = CompletableFuture<Collection<RestClientRequest.Biscuit>>()

  @BeforeEach
  fun startServer() {
    server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    // Answers with what it received: method, headers of interest and the body.
    server.createContext("/echo") { ex ->
      val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
      // An absent header prints as "null", so "GET null null null" means no content type,
      // authorization or cookie was sent.
      ex.respond(200, "${ex.requestMethod} ${ex.requestHeaders.getFirst("Content-Type")} " +
                      "${ex.requestHeaders.getFirst("Authorization")} ${ex.requestHeaders.getFirst("Cookie")}\n$body")
    }
    server.createContext("/login") { ex ->
      ex.responseHeaders.add("Set-Cookie", "session=42; Path=/")
      ex.responseHeaders.add("Location", "/echo")
      // respond sends no body here because the text is empty.
      ex.respond(302, "")
    }
    server.createContext("/move") { ex ->
      ex.responseHeaders.add("Location", "/echo")
      ex.respond(307, "")
    }
    server.start()
  }

  @AfterEach
  fun stopServer() = server.stop(0)

  private fun HttpExchange.respond(code: Int, text: String) {
    responseHeaders.add("Content-Type", "text/plain; charset=utf-8")
    val bytes = text.toByteArray()
    // Length -1 tells the server there is no body; otherwise the exact byte count is declared.
    sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    // use closes the body stream, which ends the exchange.
    responseBody.use { it.write(bytes) }
  }

  private fun request(method: String, url: String, init: RestClientRequest.() -> Unit = {}) =
    RestClientRequest().apply { httpMethod = method; urlBase = url; init() }

  /**
   * coroutineScope gives the handler a scope to run in and waits for its children before
   * runBlocking returns.
   */
  private fun execute(request: RestClientRequest): RestClientResponse = runBlocking {
    coroutineScope {
      val listener = object : RestClientResponseListener {
        override fun onSetCookies(cookies: Collection<RestClientRequest.Biscuit>) { savedCookies.complete(cookies) }
      }
      // The listener passed in RunContext is how cookies from the response reach savedCookies.
      HttpRequestHandlerV2().executeSuspend(request, RunContext(null, this, listener)) as RestClientResponse
    }
  }

  /**
   * Fails with a cast error when the body is not text.
   */
  private val RestClientResponse.text get() = (body as CommonClientResponseBody.Text).content

  @Test
  fun `GET returns status, headers and body`() {
    val sent = request("GET", "$base/echo") {
      // The enabled query parameter is not echoed, so only the absence of headers is checked.
      parameters.add(RestClientRequest.KeyValuePair("q", "a b")); parametersEnabled = true
    }
    val response = execute(sent)
    assertEquals(200, response.statusLine.statusCode)
    // The mime type comes without the charset parameter the server adds.
    assertEquals("text/plain", response.contentType.mimeType)
    assertTrue(response.headers.any { it.name.equals("Content-Type", true) })
    assertTrue(response.text.startsWith("GET null null null"), response.text)
    // The default headers the client adds went out with the request.
    assertTrue(sent.actualSentHeaders!!.any { it.key == "User-Agent" && it.value.startsWith("IntelliJ HTTP Client") })
  }

  @Test
  fun `POST sends text, file and multipart bodies`() {
    val text = execute(request("POST", "$base/echo") {
      headers.add(RestClientRequest.KeyValuePair("Content-Type", "application/json"))
      // The non-ASCII character comes back intact because the echo decodes the body as UTF-8 and
      // respond encodes it back as UTF-8.
      textToSend = """{"a": "é"}"""; haveTextToSend = true
    })
    assertEquals("POST application/json null null\n{\"a\": \"é\"}", text.text)

    // deleteOnExit removes the temp file when the JVM ends.
    val file = File.createTempFile("body", ".txt").apply { writeText("from a file"); deleteOnExit() }
    val fromFile = execute(request("PUT", "$base/echo") { files = listOf(file); haveFileToSend = true })
    assertTrue(fromFile.text.endsWith("\nfrom a file"), fromFile.text)

    val multipart = execute(request("POST", "$base/echo") {
      isFileUpload = true
      formBodyPart.add(RestClientFormBodyPart.create("name", "value", "text/plain"))
      formBodyPart.add(RestClientFormBodyPart.create("upload", "body.txt", file, "text/plain"))
    })
    // The multipart content type carries a generated boundary, so only its start is checked.
    assertTrue(multipart.text.startsWith("POST multipart/form-data; boundary="), multipart.text)
    assertTrue("name=\"name\"" in multipart.text && "value" in multipart.text, multipart.text)
    assertTrue("filename=\"body.txt\"" in multipart.text && "from a file" in multipart.text, multipart.text)
  }

  @Test
  fun `redirects are followed with the cookies they set, which are then saved`() {
    val response = execute(request("POST", "$base/login"))
    // A 302 after POST is followed as a GET, carrying the cookie the 302 set.
    assertTrue(response.text.startsWith("GET null null session=42"), response.text)
    // The redirection path lists the single hop to /echo.
    assertEquals(listOf("$base/echo"), response.getAdditionalProperty(HttpClientResponseProperty.RedirectionPath)!!.map { it.toString() })
    // Waits up to 10 s, since the cookies arrive through the listener.
    assertEquals(listOf("session" to "42"), savedCookies.get(10, TimeUnit.SECONDS).map { it.name to it.value })

    // Not following redirects returns the redirect itself; PUT is not a method whose redirects are followed.
    assertEquals(302, execute(request("GET", "$base/login") { config = config.copy(isFollowRedirects = false) }).statusLine.statusCode)
    assertEquals(307, execute(request("PUT", "$base/move")).statusLine.statusCode)
  }

  @Test
  fun `user info of the URL becomes Basic auth`() {
    val response = execute(request("GET", "http://user:pa:ss@127.0.0.1:${server.address.port}/echo"))
    // The user info here holds two colons, and its Basic value is compared as a fixed string.
    assertTrue(response.text.startsWith("GET null Basic dXNlcjpwYTpzcw== null"), response.text)
    // the query stays on the URL the user info is taken from
    server.createContext("/query") { ex -> ex.respond(200, "${ex.requestURI.rawQuery}") }
    assertEquals("q=1", execute(request("GET", "http://user:pw@127.0.0.1:${server.address.port}/query?q=1")).text)
  }

  @Test
  fun `a refused connection ends in an error`() {
    // The socket is closed at once, so nothing listens on the port it reserved.
    val port = ServerSocket(0).use { it.localPort }
    val error = assertThrows<Exception> { execute(request("GET", "http://127.0.0.1:$port/")) }
    // The connect failure may arrive wrapped, so the whole cause chain is searched.
    assertTrue(generateSequence<Throwable>(error) { it.cause }.any { it is java.net.ConnectException }, error.toString())
  }

  @Test
  fun `a request goes through the proxy that the JVM's proxy selector gives`() {
    // The proxy tunnels with CONNECT and answers the request itself.
    val proxy = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())
    // Completed with the first line the proxy receives, the CONNECT request line.
    val connect = CompletableFuture<String>()
    kotlin.concurrent.thread {
      proxy.accept().use { socket ->
        val input = socket.getInputStream().bufferedReader()
        connect.complete(input.readLine())
        // Skips the rest of the CONNECT headers, up to the blank line.
        while (input.readLine().isNotEmpty()) Unit
        socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
        // Skips the tunnelled request's headers the same way before answering it.
        while (input.readLine().isNotEmpty()) Unit
        socket.getOutputStream().write("HTTP/1.1 204 No Content\r\nConnection: close\r\n\r\n".toByteArray())
        socket.getOutputStream().flush()
      }
    }
    // The default selector is global to the JVM, so it is saved here and restored in finally.
    val saved = java.net.ProxySelector.getDefault()
    java.net.ProxySelector.setDefault(object : java.net.ProxySelector() {
      // Only the host proxied.example goes through the proxy; any other host connects directly.
      override fun select(uri: java.net.URI) =
        listOf(if (uri.host == "proxied.example") java.net.Proxy(java.net.Proxy.Type.HTTP, proxy.localSocketAddress) else java.net.Proxy.NO_PROXY)
      override fun connectFailed(uri: java.net.URI, sa: java.net.SocketAddress, ioe: java.io.IOException) {}
    })
    try {
      assertEquals(204, execute(request("GET", "http://proxied.example/echo")).statusLine.statusCode)
      // Even a plain http URL goes through a CONNECT tunnel, here to port 80.
      assertEquals("CONNECT proxied.example:80 HTTP/1.1", connect.get(5, TimeUnit.SECONDS))
    }
    finally {
      java.net.ProxySelector.setDefault(saved)
      proxy.close()
    }
  }
}
