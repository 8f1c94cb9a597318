package com.intellij.httpClient.http.request.run.controller

import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties
import com.intellij.httpClient.execution.HttpClientResponseProperty
import com.intellij.httpClient.execution.common.RunContext
import com.intellij.httpClient.execution.executeRequest
import com.intellij.httpClient.executor.util.PartialResult
import com.intellij.httpClient.http.request.authentication.AuthFlowError
import com.intellij.httpClient.http.request.authentication.AuthFlowLogEntry
import com.intellij.httpClient.http.request.authentication.oauth2.HttpClientOAuth2Handler
import com.intellij.httpClient.http.request.authentication.oauth2.LoggingScope
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironment
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironmentDistDetailsService
import com.intellij.httpClient.http.request.environment.auth.HttpAuthAwareEnvironment
import com.intellij.httpClient.http.request.environment.getRunRequestInfos
import com.intellij.httpClient.http.request.run.HttpClientCookieStorage
import com.intellij.httpClient.http.request.run.HttpClientRequestProcessHandler
import com.intellij.httpClient.http.request.run.HttpClientResponseHandlerExecutor
import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import com.intellij.httpClient.http.request.run.HttpRequestUnreadableEnvironment
import com.intellij.httpClient.http.request.run.HttpRunRequestInfo
import com.intellij.httpClient.http.request.run.console.HttpResponseConsole
import com.intellij.httpClient.http.request.run.console.HttpSingleResponseConsole
import com.intellij.httpClient.http.request.run.test.HttpMultiResponseConsole
import com.intellij.httpClient.http.request.run.js.JavascriptEngineExecutionSupport
import com.intellij.httpClient.http.request.substitution.HttpRequestVariableSubstitutorImpl
import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPointerManager
import com.intellij.ws.http.request.psi.HttpRequest
import com.intellij.ws.http.request.psi.HttpVariable
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.launch

/**
 * Runs [requests] of [file] one after the other in a new console (a test tree for several runs), with the environment
 * [envName] (else the project's stored default when the next run is forced to it, else the file's default environment):
 * each run info of a request (one per list-variable value) is sent, its response printed and saved to the history, then
 * its response handler runs; an environment that can't be read fails each request as its validation does. The returned
 * handler ends when the last request is done.
 */
fun executeRequests(project: Project, file: PsiFile, requests: List<HttpRequest>, envName: String?): HttpClientRequestProcessHandler {
  val environments = HttpRequestEnvironmentDistDetailsService.getInstance()
  // A failure to read the environment doesn't stop the run; with no environment at all, the run
  // uses an empty one.
  val environment = try {
    when {
      envName != null -> environments.create(project, envName, file)
      // The forcing set by the fix link applies to one run: it is cleared once used. An explicit
      // envName leaves it in place.
      environments.isNextForcedToUseStored(project) ->
        environments.getStoredDefault(project, file).also { environments.clearForcingToUseStored(project) }
      else -> environments.getDefault(project, file)
    } ?: HttpRequestEnvironment.empty()
  }
  catch (e: Exception) {
    HttpRequestUnreadableEnvironment(e)
  }
  val substitutor = HttpRequestVariableSubstitutorImpl(environment, globals = HttpRequestGlobalContext.getInstance(project).global)
  // A request may give several run infos; all of them share one substitutor.
  val infos = requests.flatMap { getRunRequestInfos(it, SmartPointerManager.createPointer(it), substitutor) }
  val processHandler = HttpClientRequestProcessHandler()
  // Several runs (requests, or the values of a list variable) show as a test tree, each response a test of its request.
  val console = if (infos.size > 1) HttpMultiResponseConsole(project, SMTRunnerConsoleProperties(project, null, "HTTP Client", DefaultRunExecutor()),
                                                             processHandler)
                else HttpSingleResponseConsole(project, processHandler)
  // Listeners, the console included, hear of the start before any request runs.
  processHandler.startNotify()
  startRequest(project, processHandler, console, infos, 0)
  return processHandler
}

private fun startRequest(project: Project, processHandler: HttpClientRequestProcessHandler, console: HttpResponseConsole,
                         infos: List<HttpRunRequestInfo>, index: Int) {
  // Past the last request (at once for an empty list) or stopped: the run ends here and nothing
  // more is sent.
  if (index == infos.size || processHandler.isProcessTerminated) {
    processHandler.onRunFinished()
    return
  }
  // Ids are one-based: the first request is `1`.
  val requestId = (index + 1).toString()
  // onRequestFinished is reachable both from the post processor and from the controller; the flag
  // lets only the first call end the request.
  val finished = AtomicBoolean()
  val onRequestFinished = Runnable {
    if (finished.compareAndSet(false, true)) {
      console.onRequestEnd(requestId)
      // Each request starts the next from its own end, so requests never overlap.
      startRequest(project, processHandler, console, infos, index + 1)
    }
  }
  val responseHandler = createResponseHandler(project, infos[index])
  // Without a response handler the request is done once its response is printed and saved (an error ends it at once); with
  // one, once the handler has run.
  val postProcessor = if (responseHandler == null) HttpClientExecutionController.PostProcessor { onRequestFinished.run() } else null
  val controller = HttpClientExecutionController(project, processHandler, console, requestId, infos[index], responseHandler, postProcessor,
                                                 onRequestFinished, false)
  val helper = HttpClientExecutionControllerHelper(controller, true)
  helper.executeRequest { sendRequest(controller, helper) }
}

/** The request's `> {% script %}` (lines counted from the script's line in the file) or `> file.js` handler, run by the registered engine. */
private fun createResponseHandler(project: Project, info: HttpRunRequestInfo): HttpClientResponseHandlerExecutor? = runReadAction {
  // No handler for a request that is gone, has no response handler, or lives in a file without a
  // virtual file.
  val request = info.requestPointer.element ?: return@runReadAction null
  val handler = request.getResponseHandler() ?: return@runReadAction null
  val requestFile = request.containingFile.virtualFile ?: return@runReadAction null
  // An inline script counts lines from its line in the request file. A file handler is resolved
  // relative to the request file's folder and counts from 0; an unresolved path gives no handler.
  val (sourceFile, lineOffset) =
    if (handler.getScript() != null) requestFile to lineOf(handler)
    else (handler.getFilePath()?.let { requestFile.parent?.findFileByRelativePath(it.getPresentablePath()) } ?: return@runReadAction null) to 0
  service<JavascriptEngineExecutionSupport>().responseHandler(project, sourceFile, lineOffset, info.variableSubstitutor, info.requestPointer,
                                                              info.requestMethod)
}

/**
 * Zero-based: the count of line breaks before the element's offset.
 */
private fun lineOf(element: PsiElement): Int = element.containingFile.text.take(element.textOffset).count { it == '\n' }

/** Converts the request with its run's variables and sends it with the project's saved cookies; the response or error goes to [listener]. */
private fun sendRequest(controller: HttpClientExecutionController, listener: HttpClientExecutionControllerHelper) {
  // Without a scope the request is not sent.
  val scope = controller.myProcessHandler.requestsScope ?: return
  scope.launch(CoroutineName("HTTP request ${controller.myRequestId}")) {
    try {
      // Converted inside the try, so a request that is gone or can't be converted becomes this
      // request's error.
      val request = controller.myRequestInfo.toRestClientRequest()
      // Loaded for each request, so cookies saved by earlier requests of the run are sent.
      request.cookies = HttpClientCookieStorage.getInstance(controller.myProject).load()
      // Covers sending and receiving, not conversion. For example, a start at 1000 ms and a
      // response at 1250 ms give 250.
      val started = System.currentTimeMillis()
      val response = executeRequest(request, RunContext(controller.myProject, this, listener))
      listener.processResponse(request, response.withAdditionalProperty(HttpClientResponseProperty.ExecutionTime, System.currentTimeMillis() - started))
    }
    catch (e: CancellationException) {
      // Rethrown, so stopping the run cancels the coroutine instead of printing an error.
      throw e
    }
    catch (e: Throwable) {
      // Any other failure ends the request as its error response.
      listener.onErrorResponse(e)
    }
  }
}

/**
 * Matches a whole variable name such as `$auth.token("id")` or `$auth.idToken("id")`; group 1 is
 * the configuration id.
 */
private val AUTH_REFERENCE = Regex("""\${'$'}auth\.(?:token|idToken)\("([^"]+)"\)""")

/**
 * Acquires the tokens of the auth configurations the request refers to (`{{$auth.token("id")}}`) that the environment
 * has none for yet. Null when there is nothing to acquire; else the errors and the flows' log.
 */
internal suspend fun prepareAuthentication(controller: HttpClientExecutionController, environment: HttpAuthAwareEnvironment)
  : Pair<List<AuthFlowError>, List<AuthFlowLogEntry>>? {
  val ids = readAction {
    val request = controller.myRequestPointer.element ?: return@readAction emptyList()
    // Walks the request's tree level by level until a level has no children. Each id is kept once,
    // skipping those the environment has already acquired.
    generateSequence(listOf<PsiElement>(request)) { level -> level.flatMap { it.children.toList() }.ifEmpty { null } }.flatten()
      .filterIsInstance<HttpVariable>().mapNotNull { variable -> variable.name?.let { AUTH_REFERENCE.matchEntire(it)?.groupValues?.get(1) } }
      .distinct().filter { !environment.isAuthAcquired(it) }.toList()
  }
  // Null: nothing to acquire and no log to show.
  if (ids.isEmpty()) return null
  val scope = LoggingScope()
  val handler = HttpClientOAuth2Handler(controller.myProject)
  // Tokens are acquired in order; a failure doesn't stop the others, and only its error is kept.
  val errors = ids.mapNotNull { (handler.acquireAndStoreToken(environment, it, scope) as? PartialResult.Error)?.error }
  // The request may have been converted and shown without the tokens; it is converted again when
  // sent, so they are substituted.
  controller.myRequestInfo.forgetConverted()
  return errors to scope.entries
}
