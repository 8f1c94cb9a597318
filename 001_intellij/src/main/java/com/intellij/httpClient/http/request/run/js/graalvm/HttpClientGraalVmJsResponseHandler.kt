/*
 * Runs a response handler script under GraalJS in three phases on one fresh single-thread context.
 * First it binds the response, request and globals and evaluates the templates and the script.
 * Then it waits for any stream subscribers the script registered. Last it runs each test the
 * script declared with client.test, reporting each one to the test printer. Every use of the
 * context goes through onContextThread, and the context is closed on that thread at the end.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.execution.ExecutionException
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
import java.util.concurrent.Callable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.graalvm.polyglot.PolyglotException

/** Runs a response handler script under GraalJS: `response`, the request, `client.test`/`client.assert` and the common objects. */
class HttpClientGraalVmJsResponseHandler private constructor(
  private val project: Project,
  sourceFile: VirtualFile,
  val sourceFileOffset: Int,
  private val pointer: SmartPsiElementPointer<HttpRequest>,
  private val substitutor: HttpRequestVariableSubstitutor,
  private val requestMethod: String,
) : HttpClientGraalVmJsHandler(sourceFile), HttpClientResponseHandlerExecutor {
  /**
   * Set at the start of each handle; printStdout and printStdoutAsJson drop output while it is
   * null.
   */
  private var printer: HttpClientOutputPrinter? = null

  val scriptSourceFile: VirtualFile get() = sourceFile

  /** The request's inline script, or the handler file's text. */
  val script: String
    get() = runReadAction { pointer.element?.getResponseHandler()?.getScript() } ?: String(sourceFile.contentsToByteArray(), sourceFile.charset)

  override fun printStdout(text: String) {
    printer?.print(text, HttpClientOutputPrinter.TextType.NORMAL_OUTPUT)
  }

  override fun printStdoutAsJson(text: String) {
    printer?.print(text, HttpClientOutputPrinter.TextType.JSON_OUTPUT)
  }

  /** Fails with the script's error and its stack, lines counted in the script. */
  fun throwExecutionExceptionWithCorrectedInformation(e: PolyglotException, offset: Int, prefix: String?): Nothing {
    // Only guest (script) frames are kept, each formatted by ResponseHandlerMsgOfExpression on its
    // own line after the message.
    val frames = e.polyglotStackTrace.filter { it.isGuestFrame }.map { it.toHostFrame() }
    // With prefix `Test` and message `boom`, the first line reads `Test: boom`; a null prefix
    // leaves just the message.
    val message = listOfNotNull(prefix, e.message).joinToString(": ") +
                  frames.joinToString("") { "\n" + ResponseHandlerMsgOfExpression(this).invoke(it) }
    throw ExecutionException(message, e)
  }

  override suspend fun handle(project: Project, response: CommonClientResponse, handlerPrinter: HttpClientOutputPrinter?,
                              testPrinter: HttpClientOutputPrinter?, isSingle: Boolean) {
    printer = handlerPrinter
    // These are project-wide variables; the script's changes reach them only through syncGlobals.
    val global = HttpRequestGlobalContext.getInstance(project).global
    val jsContext = JsContextFactory(ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue()), this).create()
    // Runs a task on the context's thread and waits for it. An ExecutionException thrown by the
    // task comes back unwrapped and any other error is wrapped with its message, so callers catch
    // one exception type.
    val onContextThread = { task: () -> Unit ->
      try {
        jsContext.executor.submit(Callable(task)).get()
      }
      catch (e: java.util.concurrent.ExecutionException) {
        throw e.cause as? ExecutionException ?: ExecutionException(e.cause?.message, e.cause)
      }
    }
    // A streamed body is read by the script's subscribers (`response.body.subscribeLines/subscribeMessages`) on the
    // context's thread, after the script; the handler waits for them before the tests.
    val subscribers = (response.body as? CommonClientResponseBody.TextStream)?.let {
      // The SupervisorJob is a child of the caller's job, so one failing subscriber does not
      // cancel the others or the caller, while cancelling the caller cancels them. The dispatcher
      // runs their code on the context's thread. Null chunks of the stream are dropped.
      HttpClientGraalVmSubscribersHolder(it.content.filterNotNull(), CoroutineScope(
        currentCoroutineContext() + SupervisorJob(currentCoroutineContext().job) + jsContext.executor.asCoroutineDispatcher()), null)
    }
    try {
      val context = jsContext.context
      val bindings = context.getBindings("js")
      // Filled by the script through client.test; its insertion order is the order in which the
      // tests run.
      val tests = LinkedHashMap<Any?, Any?>()
      onContextThread {
        val requestElements = HttpClientRequestElementsProvider(pointer, substitutor, requestMethod)
        bindings.putMember("__request", ResponseHandlerElementsProvider(requestElements, this))
        bindings.putMember("__variables", HashMap<String, Any?>())
        bindings.putMember("__global", VariablesHashMap(global))
        bindings.putMember("__tests", tests)
        (response as? RestClientResponse)?.let {
          // These four bindings exist only for a RestClientResponse; for other responses they stay
          // unset.
          bindings.putMember("__status", it.statusLine.statusCode)
          // Each header becomes a two-element [name, value] array, so repeated headers keep every
          // value, in order.
          bindings.putMember("__headers", it.headers.map { header -> arrayOf(header.name, header.value) }.toTypedArray())
          bindings.putMember("__mimeType", it.contentType.mimeType)
          bindings.putMember("__charset", it.contentType.charset?.name())
        }
        // Null unless the body is plain text; a streamed body is reached only through __stream.
        bindings.putMember("__body", (response.body as? CommonClientResponseBody.Text)?.content)
        bindings.putMember("__stream", subscribers)
        bindJsonPath(context, ResponseHandlerJsonPathSupport(context))
        bindCommonObjects(context, requestElements)
        // Both templates are evaluated, the pre-script one first, before the user script, which
        // uses the API they build.
        evalTemplate(context, "js-graalvm-pre-script-handler.js")
        evalTemplate(context, "js-graalvm-response-handler.js")
        try {
          evalScript(context, script, sourceFileOffset)
        }
        finally {
          // Runs even if the script throws, so globals set before the error are kept.
          syncGlobals(global, bindings.getMember("__globalValues"))
        }
      }
      if (subscribers != null) {
        try {
          // Blocks until the subscribers finish reading the stream. A script error in a subscriber
          // is rethrown as an execution error, which skips the tests.
          subscribers.waitForSubscribers()
        }
        catch (e: PolyglotException) {
          throw ExecutionException(e.message, e)
        }
        finally {
          // What the subscribers set in `client.global` is kept too.
          onContextThread { syncGlobals(global, bindings.getMember("__globalValues")) }
        }
      }
      // Iterates a copy, so tests added to the map while another test runs neither disturb the
      // loop nor get run.
      for (entry in tests.entries.toList()) {
        val test = ResponseHandlerClientTest(entry, this, global, bindings.getMember("__globalValues"))
        testPrinter?.printStart(test.name)
        val started = System.currentTimeMillis()
        try {
          // onContextThread turns a test's error into an ExecutionException, so a failing test is
          // reported as failed and the next test still runs.
          onContextThread { runBlocking { test.run() } }
        }
        catch (e: ExecutionException) {
          testPrinter?.printFailed(test.name, e.message)
        }
        // Printed after both success and failure; the time includes waiting for the context
        // thread.
        testPrinter?.printEnd(test.name, System.currentTimeMillis() - started)
      }
    }
    finally {
      // Cancels subscribers that are still running, for example after a script error, before the
      // close is queued.
      subscribers?.coroutineScope?.cancel()
      jsContext.executor.submit { jsContext.context.close() }
      jsContext.executor.shutdown()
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
      HttpClientGraalVmJsResponseHandler(project, sourceFile, sourceLineOffset, pointer, substitutor, requestMethod)
  }
}
