/*
 * Runs one pre-request script per execute call under GraalJS. Each call makes a fresh
 * single-thread pool and context, binds the request, a map for the script's own variables and the
 * project globals, then evaluates the template and the script on that thread. It returns the
 * variables the script set. Script log output goes to the printer of the current call, kept in a
 * field that the print overrides read.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.execution.ExecutionException
import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import com.intellij.httpClient.http.request.run.console.HttpClientOutputPrinter
import com.intellij.httpClient.http.request.run.js.HttpClientCommonJsExecutor
import com.intellij.httpClient.http.request.run.preScript.HttpClientRequestElementsProvider
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.Callable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** Runs pre-request scripts under GraalJS, on a thread of their own. */
class HttpClientGraalVmExecutor(sourceFile: VirtualFile) : HttpClientGraalVmJsHandler(sourceFile), HttpClientCommonJsExecutor {
  /**
   * Set at the start of each execute and not cleared afterwards; while it is null, script output
   * is dropped.
   */
  private var printer: HttpClientOutputPrinter? = null

  override fun printStdout(text: String) {
    printer?.print(text, HttpClientOutputPrinter.TextType.NORMAL_OUTPUT)
  }

  override fun printStdoutAsJson(text: String) {
    printer?.print(text, HttpClientOutputPrinter.TextType.JSON_OUTPUT)
  }

  override fun execute(
    jsScript: String,
    printer: HttpClientOutputPrinter?,
    children: HttpClientRequestElementsProvider,
    global: HttpRequestGlobalContext.HttpClientVariables,
    sourceLineOffset: Int,
  ): MutableMap<String, Any?> {
    this.printer = printer
    // Every use of the context, including the final close, is submitted to this one-thread pool
    // rather than run on the caller's thread.
    val jsContext = JsContextFactory(ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue()), this).create()
    try {
      // get() blocks the caller, with no timeout, until the script has finished.
      return jsContext.executor.submit(Callable {
        val context = jsContext.context
        val variables = LinkedHashMap<String, Any?>()
        val bindings = context.getBindings("js")
        bindings.putMember("__request", ExecutorElementsProvider(children, this))
        bindings.putMember("__variables", variables)
        bindings.putMember("__global", VariablesHashMap(global))
        bindJsonPath(context, ExecutorJsonPathSupport(context))
        bindCommonObjects(context, children)
        evalTemplate(context, "js-graalvm-pre-script-handler.js")
        try {
          evalScript(context, jsScript, sourceLineOffset)
        }
        finally {
          // Runs even when the script throws, so globals set before the error are still stored.
          syncGlobals(global, bindings.getMember("__globalValues"))
        }
        variables
      }).get()
    }
    catch (e: java.util.concurrent.ExecutionException) {
      // The pool wraps whatever the task threw: an ExecutionException from evalScript is rethrown
      // unchanged, and any other cause is wrapped with its message.
      throw e.cause as? ExecutionException ?: ExecutionException(e.cause?.message, e.cause)
    }
    finally {
      // The close is queued behind the finished task on the same thread, and shutdown still lets
      // that queued close run.
      jsContext.executor.submit { jsContext.context.close() }
      jsContext.executor.shutdown()
    }
  }
}
