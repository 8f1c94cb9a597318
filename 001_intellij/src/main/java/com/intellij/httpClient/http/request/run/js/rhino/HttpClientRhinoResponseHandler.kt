/*
 * Runs a response handler script under Rhino on the calling thread, inside the one context that
 * runInContext opens. It binds the response and request and evaluates the shared templates and the
 * script, then stores the script's globals. It then calls each declared test's `func` in
 * declaration order, storing the globals again after each test. No streamed body is bound here.
 */
package com.intellij.httpClient.http.request.run.js.rhino

import com.intellij.httpClient.execution.RestClientResponse
import com.intellij.httpClient.execution.common.CommonClientResponse
import com.intellij.httpClient.execution.common.CommonClientResponseBody
import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.httpClient.http.request.run.HttpClientResponseHandlerExecutor
import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import com.intellij.httpClient.http.request.run.console.HttpClientOutputPrinter
import com.intellij.httpClient.http.request.run.preScript.HttpClientRequestElementsProvider
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.ws.http.request.psi.HttpRequest
import org.mozilla.javascript.Function
import org.mozilla.javascript.RhinoException
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject

/** Runs a response handler script under Rhino on the response, then the tests it declared (`client.test`). */
class HttpClientRhinoResponseHandler private constructor(
  project: Project,
  sourceFile: VirtualFile,
  private val sourceLineOffset: Int,
  private val pointer: SmartPsiElementPointer<HttpRequest>,
  private val substitutor: HttpRequestVariableSubstitutor,
  private val requestMethod: String,
) : HttpClientRhinoHandler(sourceFile), HttpClientResponseHandlerExecutor {

  /** The request's inline script, or the handler file's text. */
  private val script: String
    get() = runReadAction { pointer.element?.getResponseHandler()?.getScript() } ?: String(sourceFile.contentsToByteArray(), sourceFile.charset)

  override suspend fun handle(project: Project, response: CommonClientResponse, handlerPrinter: HttpClientOutputPrinter?,
                              testPrinter: HttpClientOutputPrinter?, isSingle: Boolean) {
    val global = HttpRequestGlobalContext.getInstance(project).global
    // Supplies both the __request binding and the environment used for the dynamic variables.
    val requestElements = HttpClientRequestElementsProvider(pointer, substitutor, requestMethod)
    // The context exits when this block returns or throws, so the tests have to run inside it.
    runInContext(project, requestElements.environment, handlerPrinter, global) { context, scope ->
      val tests = LinkedHashMap<Any?, Any?>()
      bind(scope, "__request", RhinoRequestElements(requestElements))
      bind(scope, "__variables", HashMap<String, Any?>())
      bind(scope, "__tests", tests)
      (response as? RestClientResponse)?.let {
        bind(scope, "__status", it.statusLine.statusCode)
        bind(scope, "__headers", it.headers.map { header -> arrayOf(header.name, header.value) }.toTypedArray())
        bind(scope, "__mimeType", it.contentType.mimeType)
        bind(scope, "__charset", it.contentType.charset?.name())
      }
      // Null for a streamed or other non-text body.
      bind(scope, "__body", (response.body as? CommonClientResponseBody.Text)?.content)
      evalTemplate(context, scope, "js-graalvm-pre-script-handler.js")
      evalTemplate(context, scope, "js-graalvm-response-handler.js")
      try {
        // A script error leaves handle once the globals are synced, so no test runs.
        evalScript(context, scope, script, sourceLineOffset)
      }
      finally {
        syncGlobals(global, scope)
      }
      // Tests run after the script has finished, in the map's insertion order.
      for ((name, test) in tests) {
        testPrinter?.printStart(name.toString())
        val started = System.currentTimeMillis()
        try {
          (ScriptableObject.getProperty(test as Scriptable, "func") as Function).call(context, scope, scope, emptyArray())
        }
        catch (e: RhinoException) {
          // Only a RhinoException is caught: a failed assertion or script error marks this test
          // failed and the next one runs. executionException adds the script line.
          testPrinter?.printFailed(name.toString(), executionException(e).message)
        }
        finally {
          // Runs after every test, passed or failed, so values a failing test set before its error
          // are kept.
          syncGlobals(global, scope)
        }
        testPrinter?.printEnd(name.toString(), System.currentTimeMillis() - started)
      }
    }
  }

  companion object {
    /**
     * The constructor is private, so this static-callable factory is the only way to get an
     * instance.
     */
    @JvmStatic
    fun create(project: Project, sourceFile: VirtualFile, sourceLineOffset: Int, pointer: SmartPsiElementPointer<HttpRequest>,
               substitutor: HttpRequestVariableSubstitutor, requestMethod: String): HttpClientResponseHandlerExecutor =
      HttpClientRhinoResponseHandler(project, sourceFile, sourceLineOffset, pointer, substitutor, requestMethod)
  }
}
