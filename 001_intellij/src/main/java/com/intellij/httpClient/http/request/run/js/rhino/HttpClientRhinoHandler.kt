package com.intellij.httpClient.http.request.run.js.rhino

import com.intellij.execution.ExecutionException
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironment
import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import com.intellij.httpClient.http.request.run.console.HttpClientOutputPrinter
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.mozilla.javascript.Context
import org.mozilla.javascript.NativeObject
import org.mozilla.javascript.RhinoException
import org.mozilla.javascript.ScriptableObject

/**
 * Runs HTTP client scripts of [sourceFile] with Rhino, the fallback JavaScript engine: the bundled templates build the
 * script API (`client.global`, `client.log`, `request`, and `response` with `client.test`/`client.assert` in a response
 * handler) over the objects bound here, and the `$`-variables come from the registered dynamic variables.
 */
abstract class HttpClientRhinoHandler(val sourceFile: VirtualFile) {
  private var printer: HttpClientOutputPrinter? = null

  /** `client.log` prints here. */
  @Suppress("unused")
  fun print(text: String) {
    printer?.print(text, HttpClientOutputPrinter.TextType.NORMAL_OUTPUT)
  }

  /** Runs [action] in a new context whose scope has the common objects; it ends with the action. */
  protected fun <T> runInContext(project: Project, environment: HttpRequestEnvironment, printer: HttpClientOutputPrinter?,
                                 global: HttpRequestGlobalContext.HttpClientVariables, action: (Context, ScriptableObject) -> T): T {
    this.printer = printer
    val context = Context.enter()
    try {
      context.languageVersion = Context.VERSION_ES6
      context.wrapFactory.isJavaPrimitiveWrap = false
      val scope = context.initStandardObjects()
      bind(scope, "__handler", this)
      bind(scope, "__global", global)
      evalTemplate(context, scope, "js-rhino-stdlib.js")
      HttpClientHandlerDynamicVariablesSupport(project, context, environment).addVariablesToScope(scope)
      return action(context, scope)
    }
    finally {
      Context.exit()
    }
  }

  protected fun bind(scope: ScriptableObject, name: String, value: Any?) = ScriptableObject.putProperty(scope, name, Context.javaToJS(value, scope))

  /** A bundled template: those of this engine, or the GraalJS request and response templates, which only call host methods. */
  protected fun evalTemplate(context: Context, scope: ScriptableObject, name: String): Any? {
    val text = (HttpClientRhinoHandler::class.java.getResource(name) ?: HttpClientRhinoHandler::class.java.getResource("/com/intellij/httpClient/http/request/run/js/graalvm/$name"))
                 ?.readText() ?: error("No bundled script $name")
    return context.evaluateString(scope, text, name, 1, null)
  }

  /** Runs the script, its lines numbered as in its file; a script error becomes an execution error at the script's line. */
  @Throws(ExecutionException::class)
  protected fun evalScript(context: Context, scope: ScriptableObject, script: String, sourceLineOffset: Int): Any? = try {
    context.evaluateString(scope, script, sourceFile.path, sourceLineOffset + 1, null)
  }
  catch (e: RhinoException) {
    throw executionException(e)
  }

  /** The script's error at the script's line that led to it (a failed assertion is thrown in the template). */
  protected fun executionException(e: RhinoException): ExecutionException {
    val line = e.scriptStack.firstOrNull { it.fileName == sourceFile.path }?.lineNumber ?: e.lineNumber().takeIf { e.sourceName() == sourceFile.path }
    return ExecutionException(if (line != null) "${e.details()} (${sourceFile.name}:$line)" else e.details(), e)
  }

  /** Keeps what the script set in `client.global` in the project's variables. */
  protected fun syncGlobals(global: HttpRequestGlobalContext.HttpClientVariables, scope: ScriptableObject) {
    (scope.get("__globalValues", scope) as? NativeObject)?.forEach { (name, value) -> global.set(name.toString(), value?.toString()) }
  }

  companion object {
    /** The source name of the helper functions compiled into every script scope. */
    const val tmpUtilSourceName: String = "http-client-util.js"
  }
}
