/*
 * Runs requests of a .http file through conversion, execution and writing back, against a local
 * HTTP server that echoes what it receives. Each test writes its text to requests.http in a
 * temporary directory and parses it into a PSI file. It then converts the file's only request to a
 * RestClientRequest, filling {{...}} variables from a fixed environment. The first test also sends
 * the request through the execution support registered for its method and writes it back to text.
 * The others check multipart parts and refused requests.
 */
package com.intellij.ws.http.request

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.httpClient.execution.RestClientFormBodyPart
import com.intellij.httpClient.execution.RestClientRequest
import com.intellij.httpClient.execution.RestClientResponse
import com.intellij.httpClient.execution.RestClientResponseListener
import com.intellij.httpClient.execution.common.CommonClientResponseBody
import com.intellij.httpClient.execution.common.RequestContext
import com.intellij.httpClient.execution.common.RequestExecutionSupport
import com.intellij.httpClient.execution.common.RequestHandler
import com.intellij.httpClient.execution.common.RunContext
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironment
import com.intellij.httpClient.http.request.run.HttpRequestValidationException
import com.intellij.httpClient.http.request.run.newObjNode
import com.intellij.httpClient.http.request.substitution.HttpRequestVariableSubstitutorImpl
import com.intellij.httpClient.http.request.variables.HttpClientEnvContext
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.file.Files
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** A request of a `.http` file: converted to the model with its environment, sent by the registered execution support, and written back. */
class HttpRequestPsiConverterTest {
  private val dir = Files.createTempDirectory("requests")
  private val project = PluginRegistry.projectManager.open(dir)
  /**
   * Port 0 lets the system pick a free port, which the URLs and environment read back from
   * server.address. The /echo handler replies with the method, the raw URI, the Authorization
   * header and the body, exposing exactly what was sent.
   */
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/echo") { ex ->
      val text = "${ex.requestMethod} ${ex.requestURI} ${ex.requestHeaders.getFirst("Authorization")}\n" + ex.requestBody.readBytes().decodeToString()
      ex.responseHeaders.add("Content-Type", "text/plain")
      ex.sendResponseHeaders(200, text.toByteArray().size.toLong())
      ex.responseBody.use { it.write(text.toByteArray()) }
    }
    start()
  }

  private val environment = object : HttpRequestEnvironment("dev") {
    override fun getVariableValue(name: String): String? = null
    // Every substitution reads this fixed JSON: host points at the echo server, token holds a
    // space and blank is empty, while lookups by name always answer null.
    override fun getHttpClientEnvContext(existingEnv: HttpClientEnvContext, validateVariables: Boolean) =
      HttpClientEnvContext(ObjectMapper().readTree("""{"host": "127.0.0.1:${server.address.port}", "token": "a b", "blank": ""}""") as ObjectNode, newObjNode())
  }

  @AfterEach
  fun stop() = server.stop(0)

  private fun convert(text: String): RestClientRequest {
    val file = Files.writeString(dir.resolve("requests.http"), text)
    val psi = HttpRequestPsiFile(project, "requests.http", text, LocalFileSystem.getInstance().findFileByNioFile(file))
    // single() requires the text to hold exactly one request.
    return HttpRequestPsiConverter.toRestClientRequest(psi.requests.single(), HttpRequestVariableSubstitutorImpl(environment))
  }

  @Test
  fun `a request file's request is converted, sent and written back`() {
    Files.writeString(dir.resolve("data.json"), """{"id": 1}""")
    val request = convert("""
      |POST http://{{host}}/echo?id=1&q={{token}}
      |Content-Type: application/json
      |Authorization: Basic user secret
      |
      |< ./data.json
      |""".trimMargin())
    // The query is split off the URL into parameters, where token's value appears with its space
    // unescaped.
    assertEquals("http://127.0.0.1:${server.address.port}/echo", request.getURL())
    assertEquals(listOf(RestClientRequest.KeyValuePair("id", "1"), RestClientRequest.KeyValuePair("q", "a b")), request.parameters)
    // The body line "< ./data.json" becomes a file resolved against the request file's directory.
    assertEquals(listOf(dir.resolve("data.json").toFile()), request.files)

    val support = RequestExecutionSupport.forContext(RequestContext(project, request.httpMethod, "http"))!!
    @Suppress("UNCHECKED_CAST") val handler = support.requestHandler as RequestHandler.Suspending<RestClientRequest>
    val response = runBlocking {
      coroutineScope { handler.executeSuspend(request, RunContext(project, this, object : RestClientResponseListener {})) as RestClientResponse }
    }
    // On the wire the space in q is encoded as +, and the Authorization value sent differs from
    // the header text in the file. The body is the referenced file's contents.
    assertEquals("POST /echo?id=1&q=a+b Basic dXNlcjpzZWNyZXQ=\n{\"id\": 1}", (response.body as CommonClientResponseBody.Text).content)

    @Suppress("UNCHECKED_CAST") val text = (support.requestConverter as com.intellij.httpClient.execution.common.RequestConverter<RestClientRequest>).toExternalForm(request)
    // Written back, the URL keeps the raw space and the headers come in this order. The body file
    // becomes an absolute path with forward slashes, and the request ends with a ### separator.
    assertEquals("POST http://127.0.0.1:${server.address.port}/echo?id=1&q=a b\nAuthorization: Basic user secret\nContent-Type: application/json\n\n" +
                 "< ${dir.resolve("data.json").toString().replace('\\', '/')}\n\n###\n\n", text)
  }

  @Test
  fun `multipart parts become form parts, their text with its variables`() {
    val request = convert("""
      |POST http://{{host}}/echo
      |Content-Type: multipart/form-data; boundary=b
      |
      |--b
      |Content-Disposition: form-data; name="title"
      |
      |Hello {{token}}
      |--b
      |Content-Disposition: form-data; name="upload"; filename="note.txt"
      |Content-Type: text/plain
      |
      |inline file text
      |--b--
      |""".trimMargin())
    assertEquals("b", request.multipartBoundary)
    // Destructuring needs at least two parts: the first a string part with its variable
    // substituted, the second a file part holding the inline text.
    val (title, upload) = request.formBodyPart
    assertEquals("title" to "Hello a b", title.fieldName to (title as RestClientFormBodyPart.RestClientStringBodyPart).content)
    upload as RestClientFormBodyPart.RestClientFileBodyPart
    assertEquals(listOf("upload", "note.txt", "inline file text"), listOf(upload.fieldName, upload.fileName, upload.file.readText()))
  }

  @Test
  fun `a request without URL or with a query parameter whose name is empty is refused`() {
    assertThrows<HttpRequestValidationException> { convert("GET\n") }.also { assertEquals("The request URL is invalid", it.message) }
    // After substitution the empty variable leaves a query parameter with an empty name, which the
    // converter refuses.
    assertThrows<HttpRequestValidationException> { convert("GET http://localhost/?{{blank}}=1\n") }
  }
}
