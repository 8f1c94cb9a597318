package com.intellij.httpClient.http.request.run.js.fallback

import com.intellij.httpClient.execution.RestClientResponseImpl
import com.intellij.httpClient.execution.adapters.DefaultParsedHeader
import com.intellij.httpClient.execution.adapters.HttpClientContentType
import com.intellij.httpClient.execution.adapters.HttpClientResponseStatusLine
import com.intellij.httpClient.execution.common.CommonClientResponseBody
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironment
import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import com.intellij.httpClient.http.request.run.console.HttpClientOutputPrinter
import com.intellij.httpClient.http.request.run.preScript.HttpClientRequestElementsProvider
import com.intellij.httpClient.http.request.substitution.HttpRequestVariableSubstitutorImpl
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.SmartPointerManager
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** Scripts run under Rhino, the fallback engine: the request and response objects, globals, logs, tests and `$`-variables. */
class RhinoExecutionSupportTest {
  private val dir = Files.createTempDirectory("requests")
  private val project = PluginRegistry.projectManager.open(dir)
  private val text = "POST http://localhost/items\nX-Id: 5\n\n{\"a\": 1}\n\n> {%\n  client.global.set('id', response.body.items[1].id);\n" +
                     "  client.log(response.status, response.headers.valueOf('x-count'), request.headers.findByName('X-Id').getRawValue(), \$projectRoot);\n" +
                     "  client.test('has items', function () { client.assert(response.body.items.length === 2, 'two items'); });\n" +
                     "  client.test('fails', function () { client.assert(response.contentType.mimeType === 'text/plain', 'not text'); });\n%}\n"
  private val vFile = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("requests.http"), text))!!
  private val request = HttpRequestPsiFile(project, "requests.http", text, vFile).requests.single()
  private val substitutor = HttpRequestVariableSubstitutorImpl(HttpRequestEnvironment.empty())
  private val output = StringBuilder()
  private val printer = object : HttpClientOutputPrinter {
    override fun printStart(name: String) { output.append("[$name]") }
    override fun printEnd(name: String, time: Long) { output.append("[/$name]") }
    override fun print(text: String, type: HttpClientOutputPrinter.TextType) { output.append(if (type.name.startsWith("ERROR")) "! $text" else text) }
  }

  @Test
  fun `a response handler reads the response and the request, keeps a global and reports its tests`() {
    val response = RestClientResponseImpl(HttpClientResponseStatusLine("HTTP/1.1", 200, "OK"), HttpClientContentType.parse("application/json"),
                                          listOf(DefaultParsedHeader("X-Count", "2")),
                                          CommonClientResponseBody.Text("""{"items": [{"id": 7}, {"id": 8}]}""", null))
    val handler = RhinoExecutionSupport().responseHandler(project, vFile, 5, substitutor, SmartPointerManager.createPointer(request), "POST")
    runBlocking { handler.handle(project, response, printer, printer, true) }

    assertEquals("8", HttpRequestGlobalContext.getInstance(project).global.get("id"))
    assertEquals("200 2 5 ${project.basePath}[has items][/has items][fails]! Error: not text (requests.http:10)\n[/fails]", output.toString())
  }

  @Test
  fun `a pre-request script sets request variables and fails at its own line`() {
    val executor = RhinoExecutionSupport().preScriptExecutor(vFile)
    val provider = HttpClientRequestElementsProvider(SmartPointerManager.createPointer(request), substitutor, "POST")
    val global = HttpRequestGlobalContext.getInstance(project).global
    val variables = executor.execute("request.variables.set('b', request.body.getRaw()); client.log(request.method)", printer, provider, global, 0)

    assertEquals(mapOf("b" to "{\"a\": 1}"), variables)
    assertEquals("POST", output.toString().trim())
    val error = runCatching { executor.execute("\nundefinedFunction()", printer, provider, global, 3) }.exceptionOrNull()!!
    assertEquals(true, error.message!!.endsWith("(requests.http:5)"), error.message)
  }
}
