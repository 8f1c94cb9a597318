/*
 * Runs a pre-request script in a Rhino context that runInContext sets up from the project, the
 * environment, the printer and the globals. The request is exposed to scripts as `__request`
 * through RhinoRequestElements, and a fresh ordered map is exposed as `__variables`. The handler
 * template is evaluated first and the user's script second, in the same scope. The globals are
 * synced back whether or not the script throws, and the map bound as `__variables` is the result.
 */
package com.intellij.httpClient.http.request.run.js.rhino

import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import com.intellij.httpClient.http.request.run.console.HttpClientOutputPrinter
import com.intellij.httpClient.http.request.run.js.HttpClientCommonJsExecutor
import com.intellij.httpClient.http.request.run.preScript.HttpClientRequestElementsProvider
import com.intellij.openapi.vfs.VirtualFile

/** Runs pre-request scripts under Rhino. */
class HttpClientRhinoScriptExecutor(sourceFile: VirtualFile) : HttpClientRhinoHandler(sourceFile), HttpClientCommonJsExecutor {
  override fun execute(
    jsScript: String,
    printer: HttpClientOutputPrinter?,
    children: HttpClientRequestElementsProvider,
    global: HttpRequestGlobalContext.HttpClientVariables,
    sourceLineOffset: Int,
  ): MutableMap<String, Any?> = runInContext(children.project, children.environment, printer, global) { context, scope ->
    val variables = LinkedHashMap<String, Any?>()
    // Both names are bound before the template is evaluated, because the template runs in this
    // scope and can only reach what is already bound.
    bind(scope, "__request", RhinoRequestElements(children))
    bind(scope, "__variables", variables)
    evalTemplate(context, scope, "js-graalvm-pre-script-handler.js")
    // syncGlobals is in finally so that globals a script changed before failing are still copied
    // into global. The exception itself still propagates to the caller.
    try {
      evalScript(context, scope, jsScript, sourceLineOffset)
    }
    finally {
      syncGlobals(global, scope)
    }
    // A LinkedHashMap, so callers see the variables in the order they were first put.
    variables
  }
}

/** The request as the request template reads it (`__request`). */
@Suppress("unused")
class RhinoRequestElements(private val provider: HttpClientRequestElementsProvider) {
  fun getMethod(): String = provider.method
  /**
   * Body and URL are passed as Lazy values, so a script that never reads them never causes them to
   * be computed.
   */
  fun getRawBody(): Lazy<String?> = provider.rawBody
  fun getSubstitutedBody(): Lazy<String?> = provider.substitutedBody
  fun getRawUrl(): Lazy<String?> = provider.rawUrl
  fun getSubstitutedUrl(): Lazy<String?> = provider.substitutedUrl
  /**
   * Unlike body and URL, the headers are forced with .value on every call.
   */
  fun getHeaders(): HttpClientRequestElementsProvider.Headers = provider.headers.value
  fun getEnvironmentVariable(name: String): String? = provider.getEnvironmentVariable(name)
  fun getSessionVariable(name: String): Any? = provider.getSessionVariable(name)
  fun iteration(): Int? = provider.iteration()
  fun templateValue(number: Int): Any? = provider.templateValue(number)
}
