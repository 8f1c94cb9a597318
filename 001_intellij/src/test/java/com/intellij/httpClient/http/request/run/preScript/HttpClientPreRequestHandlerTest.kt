/*
 * Runs HttpClientPreRequestHandler directly on a parsed POST request in the "dev" environment,
 * with a printer that records everything. It then converts the request with the same substitutor
 * to see what would be sent. The handler and the converter share one substitutor, so variables set
 * by a script show up in the converted request. The tests cover reading the request, setting
 * variables, logging, importing modules, and failures.
 */
package com.intellij.httpClient.http.request.run.preScript

import com.intellij.execution.ExecutionException
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironmentDistDetailsService
import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import com.intellij.httpClient.http.request.run.HttpRunRequestInfo
import com.intellij.httpClient.http.request.run.console.HttpClientOutputPrinter
import com.intellij.httpClient.http.request.substitution.HttpRequestVariableSubstitutorImpl
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.SmartPointerManager
import com.intellij.ws.http.request.HttpRequestPsiConverter
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** A pre-request script runs under GraalJS with the script-side objects, and the variables it sets reach the request. */
class HttpClientPreRequestHandlerTest {
  private val dir = Files.createTempDirectory("requests").also {
    // Only `host` is defined, so `query` and `token` stay unresolved until a script sets them.
    Files.writeString(it.resolve("http-client.env.json"), """{"dev": {"host": "127.0.0.1"}}""")
  }
  private val project = PluginRegistry.projectManager.open(dir)
  /**
   * The URL, a header and the XML body each refer to variables.
   */
  private val text = "POST http://{{host}}/api?q={{query}}\nX-Token: {{token}}\n\n<a><b>{{host}}</b></a>\n"
  private val vFile = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("requests.http"), text))!!
  private val request = HttpRequestPsiFile(project, "requests.http", text, vFile).requests.single()
  /**
   * The environment is "dev", resolved for the request's own file.
   */
  private val substitutor = HttpRequestVariableSubstitutorImpl(
    HttpRequestEnvironmentDistDetailsService.getInstance().create(project, "dev", request.containingFile))
  private val output = StringBuilder()
  private val printer = object : HttpClientOutputPrinter {
    // Unlike the end marker, the start marker ends with a newline; the expected output relies on
    // this.
    override fun printStart(name: String) { output.append("[$name]\n") }
    override fun printEnd(name: String, time: Long) { output.append("[/$name]") }
    override fun print(text: String, type: HttpClientOutputPrinter.TextType) { output.append(text) }
  }

  private fun run(script: String) = runBlocking {
    // The failure test expects requests.http:4 for an error on the script's second line with this
    // value 2.
    HttpClientPreRequestHandler(script, substitutor, vFile, 2)
      .handle(printer, HttpRunRequestInfo.create(request, SmartPointerManager.createPointer(request), substitutor))
  }

  @Test
  fun `the script reads the request, sets variables and logs`() {
    run("""
      const params = new URLSearchParams('a=1&b=x+y');
      params.append('c', request.environment.get('host'));
      request.variables.set('query', params.toString());
      const doc = new DOMParser().parseFromString(request.body.getRaw(), 'application/xml');
      request.variables.set('token', doc.getElementsByTagName('b').item(0).textContent + '-' + request.headers.findByName('x-token').getRawValue());
      client.global.set('method', request.method);
      request.variables.set('root', ${'$'}projectRoot);
      client.log('url', request.url.tryGetSubstituted(), {n: 1}, doc.documentElement);
      """)
    val sent = HttpRequestPsiConverter.toRestClientRequest(request, substitutor)
    // The value keeps the "+" from the parsed 'x+y', and `c` gets the host from the environment.
    assertEquals("q=a=1&b=x+y&c=127.0.0.1", sent.parameters.joinToString { "${it.key}=${it.value}" })
    // The value set is inserted as it stands: the raw body text and the raw header value come back
    // unsubstituted.
    assertEquals("{{host}}-{{token}}", sent.headers.single { it.key == "X-Token" }.value)
    assertEquals("POST", HttpRequestGlobalContext.getInstance(project).global.get("method"))
    // `$projectRoot` reached the request through the variable `root`.
    assertEquals(project.basePath, substitutor.getVariableValue("root", null, project, null))
    // Log arguments are joined with spaces: the object as JSON and the element as indented XML.
    // The URL has `host` filled in while `{{query}}` stays, even though the script set it earlier.
    assertEquals("[Pre-request]\nurl http://127.0.0.1/api?q={{query}} {\"n\":1} <a>\n  <b>{{host}}</b>\n</a>\n[/Pre-request]", output.toString())
  }

  @Test
  fun `a script imports a module beside its file, and nothing outside its folder`() {
    // The module sits beside requests.http.
    Files.writeString(dir.resolve("names.js"), "export const name = 'from-module';")
    run("import {name} from './names.js';\nrequest.variables.set('query', name);")
    assertEquals("from-module", HttpRequestPsiConverter.toRestClientRequest(request, substitutor).parameters.single().value)
    // The module is placed next to the temporary folder, so '../' leads out of the script's
    // folder.
    val outside = Files.writeString(dir.resolveSibling("${dir.fileName}-outside.js"), "export const x = 1;")
    try {
      assertThrows<ExecutionException> { run("import {x} from '../${outside.fileName}';") }
    }
    finally {
      // Deleted here because it lies outside the temporary folder the test made.
      Files.delete(outside)
    }
  }

  @Test
  fun `a failing script names its line and sets no variables`() {
    // The first statement sets `query` before the second throws.
    val error = assertThrows<ExecutionException> { run("request.variables.set('query', 'x');\nundefinedFunction();") }
    assertEquals("ReferenceError: undefinedFunction is not defined (requests.http:4)", error.message)
    // The variable set before the failure is not applied: the parameter stays unresolved.
    assertEquals("{{query}}", HttpRequestPsiConverter.toRestClientRequest(request, substitutor).parameters.single().value)
  }
}
