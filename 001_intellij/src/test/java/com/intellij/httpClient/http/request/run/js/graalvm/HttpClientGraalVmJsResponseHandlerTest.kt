/*
 * Runs a response handler under GraalJS without any network. It parses a one-request `.http` file
 * into a request, builds a 200 JSON response by hand and creates the handler for that request. The
 * handler runs with a printer that records test starts, ends and error text into one string. The
 * test then checks the global the script kept and the exact output, including the stack frame of
 * the failing assertion.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.httpClient.execution.RestClientResponseImpl
import com.intellij.httpClient.execution.adapters.DefaultParsedHeader
import com.intellij.httpClient.execution.adapters.HttpClientContentType
import com.intellij.httpClient.execution.adapters.HttpClientResponseStatusLine
import com.intellij.httpClient.execution.common.CommonClientResponseBody
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironment
import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import com.intellij.httpClient.http.request.run.console.HttpClientOutputPrinter
import com.intellij.httpClient.http.request.substitution.HttpRequestVariableSubstitutorImpl
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.SmartPointerManager
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** A request's `> {% %}` response handler runs under GraalJS on the response: it reads it, keeps globals and runs its tests. */
class HttpClientGraalVmJsResponseHandlerTest {
  private val dir = Files.createTempDirectory("requests")
  private val project = PluginRegistry.projectManager.open(dir)

  @Test
  fun `the handler reads the response, keeps a global and reports its tests`() {
    // The handler uses jsonPath, XMLSerializer and DOMParser. The frame line expected below
    // depends on where the failing `client.test` sits in this text.
    val text = """
      |GET http://localhost/items
      |
      |> {%
      |  client.global.set('id', jsonPath(response.body, '$.items[1].id'));
      |  client.log(response.status, response.headers.valueOf('x-count'), new XMLSerializer().serializeToString(
      |    new DOMParser().parseFromString('<a/>', 'text/xml').documentElement));
      |  client.test('has items', function () { client.assert(response.body.items.length === 2, 'two items'); });
      |  client.test('fails', function () { client.assert(response.contentType.mimeType === 'text/plain', 'not text'); });
      |%}
      |""".trimMargin()
    // The file is written to disk, so the printed frame shows `vFile.path`.
    val vFile = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("requests.http"), text))!!
    val request = HttpRequestPsiFile(project, "requests.http", text, vFile).requests.single()
    // The header is named "X-Count" while the script asks for 'x-count'; the expected "2" requires
    // the lookup to ignore case.
    val response = RestClientResponseImpl(HttpClientResponseStatusLine("HTTP/1.1", 200, "OK"), HttpClientContentType.parse("application/json"),
                                          listOf(DefaultParsedHeader("X-Count", "2")),
                                          CommonClientResponseBody.Text("""{"items": [{"id": 7}, {"id": 8}]}""", null))
    val output = StringBuilder()
    val printer = object : HttpClientOutputPrinter {
      override fun printStart(name: String) { output.append("[$name]") }
      override fun printEnd(name: String, time: Long) { output.append("[/$name]") }
      // Text printed with an error type gets "! " in front, which marks the failed assertion in
      // the expected output.
      override fun print(text: String, type: HttpClientOutputPrinter.TextType) { output.append(if (type.name.startsWith("ERROR")) "! $text" else text) }
    }
    // The expected frame ":7" rests on this offset 2 together with the text's layout; changing
    // either changes the line.
    val handler = HttpClientGraalVmJsResponseHandler.create(project, vFile, 2, SmartPointerManager.createPointer(request),
                                                            HttpRequestVariableSubstitutorImpl(HttpRequestEnvironment.empty()), "GET")
    // The handler is run to completion on the test thread.
    runBlocking { handler.handle(project, response, printer, printer, true) }

    // items[1] has id 8, read back as the string "8".
    assertEquals("8", HttpRequestGlobalContext.getInstance(project).global.get("id"))
    // A failing test's frames in the handler count lines from the handler's offset.
    assertEquals("200 2 <?xml version=\"1.0\" encoding=\"UTF-8\"?><a/>\n[has items][/has items][fails]! Error: not text\n" +
                 "  at client.assert (js-graalvm-response-handler.js:33)\n  at :anonymous (${vFile.path}:7)\n[/fails]", output.toString())
  }
}
