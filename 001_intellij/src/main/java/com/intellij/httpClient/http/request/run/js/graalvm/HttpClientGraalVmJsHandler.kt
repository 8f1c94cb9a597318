package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.execution.ExecutionException
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariables
import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import com.intellij.httpClient.http.request.run.js.graalvm.dom.DOMParser
import com.intellij.httpClient.http.request.run.js.graalvm.dom.xml.XmlSerializer
import com.intellij.httpClient.http.request.run.js.graalvm.dom.xml.XmlUtils
import com.intellij.httpClient.http.request.run.preScript.HttpClientRequestElementsProvider
import com.intellij.openapi.vfs.VirtualFile
import com.jayway.jsonpath.Configuration
import com.jayway.jsonpath.JsonPath
import com.jayway.jsonpath.spi.json.JacksonJsonProvider
import com.jayway.jsonpath.spi.mapper.JacksonMappingProvider
import org.graalvm.polyglot.Context
import org.graalvm.polyglot.HostAccess
import org.graalvm.polyglot.PolyglotException
import org.graalvm.polyglot.Source
import org.graalvm.polyglot.Value
import org.graalvm.polyglot.io.IOAccess
import org.graalvm.polyglot.proxy.ProxyExecutable
import org.graalvm.polyglot.proxy.ProxyObject

/**
 * Runs HTTP client scripts of [sourceFile] under GraalJS: the bundled templates (`js-graalvm-*.js`) build the script API
 * (`client`, `request`, `response`) over the objects this handler binds, then the script runs.
 */
abstract class HttpClientGraalVmJsHandler(val sourceFile: VirtualFile) {
  /** A bundled template by its file name. */
  fun readJsHandlerTemplate(name: String): String =
    HttpClientGraalVmJsHandler::class.java.getResource(name)?.readText() ?: error("No bundled script $name")

  /** A context whose scripts may import the `.js` files beside the script's file. */
  fun rawJsContext(): Context? =
    Context.newBuilder("js").allowHostAccess(HostAccess.ALL).allowIO(IOAccess.newBuilder().fileSystem(RawJsContextFileSystem(this)).build())
      .option("engine.WarnInterpreterOnly", "false").build()

  fun proxyHeaders(requestElementsProvider: HttpClientRequestElementsProvider): ProxyObject = ProxyHeaders(requestElementsProvider)

  abstract fun printStdout(text: String)

  abstract fun printStdoutAsJson(text: String)

  /** Binds the objects every script sees: the DOM, URLSearchParams, log output and the dynamic variables. */
  protected fun bindCommonObjects(context: Context, requestElementsProvider: HttpClientRequestElementsProvider) {
    val bindings = context.getBindings("js")
    bindings.putMember("__DOMParser", DOMParser::class.java)
    bindings.putMember("__XMLSerializer", XmlSerializer::class.java)
    bindings.putMember("__xpath", ProxyExecutable { XmlUtils.xpath(*it) })
    bindings.putMember("__urlSearchParams", ProxyExecutable { arguments ->
      UrlSearchParams(arguments.map { it.getArrayElement(0).asString() to it.getArrayElement(1).asString() }.toMutableList())
    })
    bindings.putMember("__log", HttpClientGraalVmLogSupport(::printStdout, ::printStdoutAsJson))
    val dynamicVariables = LazyProxyObject(ProxyObject.fromMap(HashMap()))
    // Function values are skipped, so scripts see only simple and project-aware dynamic variables.
    HttpClientDynamicVariables.getInstance().variablesCollection.allVariables().forEach { variable ->
      when (variable.value) {
        is HttpClientDynamicVariableValue.SimpleValue -> dynamicVariables.putMember(variable.name, SimpleDynamicVariableSupplier(variable.value))
        is HttpClientDynamicVariableValue.ProjectAwareValue ->
          dynamicVariables.putMember(variable.name, DynamicVariableValueSupplier(variable.value, requestElementsProvider))
        is HttpClientDynamicVariableValue.FunctionValue -> Unit
      }
    }
    bindings.putMember("__dynamicVariables", dynamicVariables)
    // Evaluated after all bindings above are in place.
    evalTemplate(context, "js-graalvm-stdlib.js")
  }

  /** Binds `jsonPath(json, path)`: the JSONPath result of a JSON text, turned into a JS value by [toJsValue]. */
  protected fun bindJsonPath(context: Context, toJsValue: (Any, Configuration) -> Any) {
    val configuration = Configuration.builder().jsonProvider(JacksonJsonProvider()).mappingProvider(JacksonMappingProvider()).build()
    // A null read stays null and never reaches toJsValue. Fewer than two arguments fail in the
    // destructuring, and extra ones are ignored.
    context.getBindings("js").putMember("__jsonPath", ProxyExecutable { (json, path) ->
      JsonPath.using(configuration).parse(json.asString()).read<Any?>(path.asString())?.let { toJsValue(it, configuration) }
    })
  }

  /**
   * The source is named after the template, so errors inside a template never carry the script
   * file's path.
   */
  protected fun evalTemplate(context: Context, name: String): Value =
    context.eval(Source.newBuilder("js", readJsHandlerTemplate(name), name).buildLiteral())

  /** Runs the script, its lines numbered as in its file; a script error becomes an execution error at the script's line. */
  @Throws(ExecutionException::class)
  protected fun evalScript(context: Context, script: String, sourceLineOffset: Int): Value = try {
    context.eval(Source.newBuilder("js", "\n".repeat(sourceLineOffset) + script, sourceFile.path).mimeType("application/javascript+module").buildLiteral())
  }
  catch (e: PolyglotException) {
    // A line is added only when the error lies in the script itself; errors in templates or
    // imported files keep the bare message.
    val line = e.sourceLocation?.takeIf { it.source.name == sourceFile.path }?.startLine
    throw ExecutionException(if (line != null) "${e.message} (${sourceFile.name}:$line)" else e.message, e)
  }
}

/** Keeps what a script set in `client.global` (the members of [globals]) in the project's variables. */
fun syncGlobals(variables: HttpRequestGlobalContext.HttpClientVariables, globals: Value?) {
  // Every member is written. A JS null stores null, and any other value goes through asString,
  // which fails for non-string values. Null globals write nothing.
  globals?.memberKeys?.forEach { name -> variables.set(name, globals.getMember(name).takeUnless { it.isNull }?.asString()) }
}
