/*
 * Runs one HTTP client request for a controller and acts as its response listener, reading and
 * updating the controller's process handler, console, request info and handlers. executeRequest
 * launches a coroutine that waits for the process handler to start and prepares the console. It
 * then runs any pre-request handler, checks substitutions and prepares authentication before
 * calling the supplied executor. The result comes back through processResponse or onErrorResponse,
 * which fill the console, write the response file and history, and run the response handler. Each
 * early exit before the executor goes through onErrorResponse, which records an empty response and
 * runs myOnRequestFinished.
 */
package com.intellij.httpClient.http.request.run.controller

import com.intellij.execution.ExecutionException
import com.intellij.execution.impl.ConsoleBuffer
import com.intellij.httpClient.converters.RequestBuilder
import com.intellij.httpClient.execution.HttpClientExecutorBundle
import com.intellij.httpClient.execution.HttpClientResponseProperty
import com.intellij.httpClient.execution.HttpProtocolUsage
import com.intellij.httpClient.execution.RestClientBundle
import com.intellij.httpClient.execution.RestClientRequest
import com.intellij.httpClient.execution.RestClientResponse
import com.intellij.httpClient.execution.RestClientResponseImpl
import com.intellij.httpClient.execution.common.CommonClientRequest
import com.intellij.httpClient.execution.common.CommonClientResponse
import com.intellij.httpClient.execution.common.CommonClientResponseBody
import com.intellij.httpClient.http.request.HttpClientCoroutinesService
import com.intellij.httpClient.http.request.httpClientTasks
import com.intellij.httpClient.http.request.environment.auth.HttpAuthAwareEnvironment
import com.intellij.httpClient.http.request.run.HttpClientExecutionUtil
import com.intellij.httpClient.http.request.run.HttpClientResponseFileManager
import com.intellij.httpClient.http.request.run.HttpRequestHistoryManager
import com.intellij.httpClient.http.request.run.HttpRequestNotifications.showErrorBalloon
import com.intellij.httpClient.http.request.run.HttpRequestNotifications.showWarningBalloon
import com.intellij.httpClient.http.request.run.HttpRequestResponseFileResult
import com.intellij.httpClient.http.request.run.HttpRequestSaveFileUtil.convertTimeToFileName
import com.intellij.httpClient.http.request.run.RestClientResponseErrorHandlerListener
import com.intellij.httpClient.http.request.run.validateHttpRequestAllSubstitutionsExist
import com.intellij.httpClient.http.request.run.console.HttpClientOutputPrinter
import com.intellij.httpClient.http.request.run.console.HttpResponsePresentation.createErrorResponse
import com.intellij.httpClient.http.request.run.console.HttpResponsePresentation.createResponse
import com.intellij.httpClient.http.request.run.console.HttpSingleResponseConsole
import com.intellij.httpClient.http.request.run.console.presentations.inPlace.isPdf
import com.intellij.httpClient.http.request.run.controller.HttpClientExecutionController.createProcessor
import com.intellij.httpClient.http.request.run.controller.HttpClientExecutionController.isInterrupted
import com.intellij.httpClient.http.request.run.controller.HttpClientExecutionController.saveCookiesToJar
import com.intellij.httpClient.http.request.run.statistics.HttpClientExecutionUsageCollector
import com.intellij.httpClient.http.request.substitution.HttpRequestVariableSubstitutorImpl
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.vfs.PersistentFSConstants
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.ws.http.request.psi.HttpRequest
import org.intellij.images.fileTypes.impl.ImageFileType
import org.intellij.images.fileTypes.impl.SvgFileType
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HttpClientExecutionControllerHelper @JvmOverloads constructor(val controller: HttpClientExecutionController,
                                                                    private val saveCookies: Boolean = false) : RestClientResponseErrorHandlerListener() {

  /**
   * Returns at once: all work happens in a coroutine on the HTTP client task scope, and executor
   * runs only after every preparation step has succeeded.
   */
  fun executeRequest(executor: Runnable) {
    val scope = HttpClientCoroutinesService.getInstance(controller.myProject).scope(Dispatchers.httpClientTasks)
    // The scope is attached to the process handler before launching; the !! throws if no process
    // handler was set.
    controller.myProcessHandler!!.setCoroutineScope(scope)

    scope.launch {
      // Suspends until the process handler signals its start, so console updates never come before
      // it.
      controller.myProcessHandler.startDeferred.await()

      // A response handler needs one extra console tab, so 2 tabs are requested with one and 1
      // without.
      val numberOfTabsToAdd = if (controller.myResponseHandler != null) 2 else 1
      controller.myConsole.onRequestStart(
        requestId = controller.myRequestId,
        tabsCount = numberOfTabsToAdd,
        requestPointer = controller.myRequestInfo.requestPointer
      )

      controller.myConsole.setRequest(controller.myRequestInfo)
      controller.myConsole.lateInitialize()

      // In an untrusted environment the pre-request handler is never run; the whole request fails
      // with a balloon and an error response whose text is the title and message joined by a
      // newline.
      controller.myRequestInfo.preRequestHandler?.let { handler ->
        if (!controller.isTrustedEnvironment()) {
          val notificationTitle = HttpClientExecutorBundle.message("rest.client.cannot.execute.pre.request.handler.failed.title")
          val message = RestClientBundle.message("rest.client.safe.mode.message")

          showErrorBalloon(controller.myProject, notificationTitle, message)

          val description = notificationTitle + "\n" + message

          onErrorResponse(description)
          return@launch
        }

        try {
          withContext(CoroutineName(RestClientBundle.message("rest.client.request.pre.request.handler.execution"))) {
            handler.handle(controller.myConsole.preRequestHandlerPrinter, controller.myRequestInfo)
          }
        }
        catch (e: ExecutionException) {
          val notificationTitle = HttpClientExecutorBundle.message("rest.client.cannot.execute.pre.request.handler.failed.title")
          showErrorBalloon(controller.myProject, notificationTitle, e.message!!)

          onErrorResponse(e)
          return@launch
        }
      }

      // The check runs inside a read action. Any Throwable from it, not only a missing
      // substitution, becomes an error response and stops the run.
      try {
        readAction {
          validateHttpRequestAllSubstitutionsExist(controller.myRequestInfo)
        }
      }
      catch (throwable: Throwable) {
        onErrorResponse(throwable)
        return@launch
      }

      // Authentication is prepared only when the substitutor is HttpRequestVariableSubstitutorImpl
      // and its environment is auth-aware; otherwise this step is skipped.
      val httpAuthAwareEnvironment = ((controller.myRequestInfo.variableSubstitutor as? HttpRequestVariableSubstitutorImpl)?.environment
                                     as? HttpAuthAwareEnvironment)
      if (httpAuthAwareEnvironment != null) {
        val authenticationResult = try {
          withContext(CoroutineName("Prepare Authentication")) {
            prepareAuthentication(controller, httpAuthAwareEnvironment)
          }
        }
        catch (throwable: Throwable) {
          Logger.getInstance(HttpClientExecutionControllerHelper::class.java).warn("Failed to prepare auth", throwable)
          onErrorResponse(throwable)
          return@launch
        }

        // A null result means nothing to report. Otherwise the auth log goes to the console on the
        // EDT even when errors exist. Errors are joined one per line, so "a" and "b" give "a\nb".
        authenticationResult?.let { (errors, authLog) ->
          withContext(Dispatchers.EDT) {
            controller.myConsole.notifyAboutAuthorization(authLog)
          }

          if (errors.isNotEmpty()) {
            val errorsPresentation = errors.joinToString("\n") { it.message }

            showErrorBalloon(controller.myProject, RestClientBundle.message("http.client.auto.authorization.failed.title"), errorsPresentation)

            val description = RestClientBundle.message("http.client.auto.authorization.failed.title") + "\n" + errorsPresentation

            onErrorResponse(description)
            return@launch
          }
        }
      }

      // An ExecutionException here is not routed through onErrorResponse: it shows a balloon and
      // ends the run on the process handler directly.
      try {
        executor.run()
      }
      catch (e: ExecutionException) {
        showErrorBalloon(controller.myProject, RestClientBundle.message("rest.client.request.execute.notification"), e.message!!)
        controller.myProcessHandler.onRunFinished()
      }
    }
  }

  /**
   * Does nothing if the process handler is already interrupted. Otherwise it updates the console
   * first, then writes the response file, hands the response to the process handler, records
   * history on the EDT, and finally runs any response handler.
   */
  override suspend fun processResponse(request: CommonClientRequest, response: CommonClientResponse) {
    if (isInterrupted(controller.myProcessHandler!!)) return
    (response as? RestClientResponse)?.getAdditionalProperty(HttpClientResponseProperty.ProtocolUsed)?.let {
      logHttpProtocolUsage(it)
    }

    // fileType is null when the body has no hint; shouldBeInplace then relies only on the force
    // flag and the PDF check.
    val fileType = response.body.fileHint?.fileTypeHint

    controller.myConsole.setResponse(controller.myRequestId, createResponse(response, controller.myRequestPointer, shouldBeInplace(response.body, fileType), saveCookies), fileType)
    val requestTimeStamp = System.currentTimeMillis()

    // The response file name is built from the current time, not from when the request was sent.
    val fileName = convertTimeToFileName(requestTimeStamp)
    val result = HttpClientResponseFileManager.getInstance(controller.myProject).createResponseFile(request, response, fileName)

    // The post-processor is created before the EDT block so it is ready when onResponseExecuted is
    // called there.
    val httpRequestPostProcessor = createProcessor(controller.myRequestId, controller.myConsole, controller.myRequestPostProcessor)

    controller.myProcessHandler.setResponse(response)
    controller.myProcessHandler.setConnectionDisposable(response.body.connectionDisposable)

    // Post-processing and both history updates run on the EDT. The history manager gets a file
    // name only for an ExactFile result, and null otherwise.
    withContext(Dispatchers.EDT) {
      httpRequestPostProcessor.onResponseExecuted(result)
      controller.myConsole.addToHistory(request)
      HttpRequestHistoryManager.getInstance(controller.myProject).addToHistory(request, (result as? HttpRequestResponseFileResult.ExactFile)?.fileName)
    }

    // Without a response handler this method never runs myOnRequestFinished.
    if (controller.myResponseHandler != null) {
      // In an untrusted environment the handler is skipped. The warning is printed only if a
      // handler printer exists, and the finally block still runs myOnRequestFinished despite the
      // return.
      if (!controller.isTrustedEnvironment()) {
        try {
          val notificationTitle = HttpClientExecutorBundle.message("rest.client.cannot.execute.response.handler.failed.title")
          val message = RestClientBundle.message("rest.client.safe.mode.message")
          showWarningBalloon(controller.myProject, notificationTitle, message)
          controller.myConsole.responseHandlerPrinter?.print(notificationTitle + "\n" + message, HttpClientOutputPrinter.TextType.ERROR_OUTPUT)
          return
        }
        finally {
          controller.myOnRequestFinished.run()
        }
      }

      // responseHandlerStarted and responseHandlerFinished bracket the handler. The finally block
      // ends the run even if the handler throws something other than ExecutionException. The last
      // argument tells the handler whether the console is a single-response console.
      withContext(CoroutineName(RestClientBundle.message("rest.client.request.response.handler.execution"))) {
        controller.myProcessHandler.responseHandlerStarted()
        try {
          val handlerPrinter = controller.myConsole.responseHandlerPrinter;
          val testPrinter = controller.myConsole.responseHandlerTestPrinter

          controller.myResponseHandler!!.handle(controller.myProject, response, handlerPrinter, testPrinter, controller.myConsole is HttpSingleResponseConsole)
        }
        catch (e: ExecutionException) {
          val notificationTitle = HttpClientExecutorBundle.message("rest.client.cannot.execute.response.handler.failed.title")
          showWarningBalloon(controller.myProject, notificationTitle, e.message!!)
        }
        finally {
          controller.myProcessHandler.responseHandlerFinished()
          controller.myOnRequestFinished.run()
        }
      }
    }
  }

  /**
   * Checks run in order, and the first match decides. The force flag, PDF bodies and image or SVG
   * types are always in-place; binary file types never are. For other types the choice depends on
   * the body kind.
   */
  private fun shouldBeInplace(body: CommonClientResponseBody, fileType: FileType?): Boolean {
    if (controller.myForceShowResponseInplace) return true;

    if (isPdf(body)) return true

    if (fileType == null) return false

    if (fileType is ImageFileType || fileType is SvgFileType) {
      return true
    }

    if (fileType.isBinary) return false

    return when (body) {
      is CommonClientResponseBody.Binary -> false
      is CommonClientResponseBody.Empty -> true
      is CommonClientResponseBody.TextStream -> true
      is CommonClientResponseBody.Text -> {
        // formatted body length plus 1024 chars of headroom
        val formattedLength = HttpClientExecutionUtil.guessFormattedLength(controller.myProject, body.content, fileType) + 1024
        // With a cycle buffer the length must be below both the buffer size and the max
        // intellisense file size. Without one a fixed limit of 1048576 applies, so a guessed
        // 500000 plus 1024 gives 501024, which is shown in place.
        if (ConsoleBuffer.useCycleBuffer())
          formattedLength < ConsoleBuffer.getCycleBufferSize() && formattedLength < PersistentFSConstants.getMaxIntellisenseFileSize()
        else
          formattedLength < 1048576
      }
      else -> false
    }
  }

  /**
   * The console is updated only if the run was not interrupted. The process handler still always
   * gets an empty response carrying the message, and myOnRequestFinished always runs.
   */
  override fun onErrorResponse(response: String) {
    if (!isInterrupted(controller.myProcessHandler!!)) {
      controller.myConsole.setErrorResponse(controller.myRequestId, createErrorResponse(response))
    }
    controller.myProcessHandler.setResponse(RestClientResponseImpl.createEmptyResponse(response))

    controller.myOnRequestFinished.run()
  }

  /**
   * Cookies go to the jar whatever saveCookies was set to.
   */
  override fun onSetCookies(cookies: Collection<RestClientRequest.Biscuit>) {
    saveCookiesToJar(controller.myProject, cookies)
  }

  /**
   * Returns the controller's pointer as-is; this helper keeps no pointer of its own.
   */
  override fun getRequestPointer(): SmartPsiElementPointer<HttpRequest> {
    return controller.myRequestPointer
  }

  /**
   * A null requested protocol logs as DEFAULT, and the requested side keeps HTTP_2_PRIOR_KNOWLEDGE
   * apart. On the used side both HTTP/2 variants log as HTTP_2.
   */
  private fun logHttpProtocolUsage(usage: HttpProtocolUsage) {
    val requestedProtocol = when (usage.requested) {
      null -> HttpClientExecutionUsageCollector.UsedHttpProtocol.DEFAULT
      RequestBuilder.HttpProtocol.HTTP_11 -> HttpClientExecutionUsageCollector.UsedHttpProtocol.HTTP_1
      RequestBuilder.HttpProtocol.HTTP_2 -> HttpClientExecutionUsageCollector.UsedHttpProtocol.HTTP_2
      RequestBuilder.HttpProtocol.HTTP_2_PRIOR_KNOWLEDGE -> HttpClientExecutionUsageCollector.UsedHttpProtocol.HTTP_2_PRIOR_KNOWLEDGE
    }

    val usedProtocol = when (usage.used) {
      RequestBuilder.HttpProtocol.HTTP_11 -> HttpClientExecutionUsageCollector.UsedHttpProtocol.HTTP_1
      RequestBuilder.HttpProtocol.HTTP_2, RequestBuilder.HttpProtocol.HTTP_2_PRIOR_KNOWLEDGE -> HttpClientExecutionUsageCollector.UsedHttpProtocol.HTTP_2
    }

    HttpClientExecutionUsageCollector.HTTP_PROTOCOL_USED_EVENT_ID.log(
      requestedProtocol, usedProtocol
    )
  }
}
