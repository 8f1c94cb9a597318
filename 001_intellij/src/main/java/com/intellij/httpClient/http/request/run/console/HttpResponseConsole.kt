package com.intellij.httpClient.http.request.run.console

import com.intellij.execution.ui.ConsoleView
import com.intellij.httpClient.execution.common.CommonClientRequest
import com.intellij.httpClient.http.request.authentication.AuthFlowLogEntry
import com.intellij.httpClient.http.request.run.HttpRequestResponseFileResult
import com.intellij.httpClient.http.request.run.HttpRunRequestInfo
import com.intellij.openapi.fileTypes.FileType
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.ws.http.request.psi.HttpRequest

/** Where a run of requests shows its requests, scripts' output and responses. Requests are told apart by their ids. */
interface HttpResponseConsole {
  /**
   * The view that the run's output is shown in.
   */
  val console: ConsoleView

  /**
   * Printers for scripts' output; null means this console has no printer for the response handler
   * or its tests.
   */
  val preRequestHandlerPrinter: HttpResponseOutputAdapter
  val responseHandlerPrinter: HttpResponseOutputAdapter?
  val responseHandlerTestPrinter: HttpResponseOutputAdapter?

  /** Called once the run's process has started, before the first output. */
  fun lateInitialize()

  /**
   * The log of the authorization flows run before the request, to be shown in order.
   */
  fun notifyAboutAuthorization(authFlowLogEntries: List<@JvmSuppressWildcards AuthFlowLogEntry>)

  /** A request starts; it has [tabsCount] result tabs (its response, and its response handler's if it has one). */
  fun onRequestStart(requestId: String, tabsCount: Int, requestPointer: SmartPsiElementPointer<HttpRequest>)

  /**
   * The run info of the request just started, printed as it is sent.
   */
  fun setRequest(request: HttpRunRequestInfo)

  /**
   * The request is done, its handler included; the next request of the run starts right after
   * this.
   */
  fun onRequestEnd(id: String)

  /** The request [id] is not sent, for [message]. */
  fun onRequestIgnored(id: String, message: String?) {}

  /** Whether requests are shown with their methods. */
  fun showRequestMethod(): Boolean = true

  /** Runs once a response or an error has been printed. */
  fun setOnFinishPrintingCallback(onFinishedPrinting: Runnable?)

  /** The response arrived; it is printed once its file is saved ([onResponseFileCreated]). */
  fun setResponse(id: String, response: HttpResponsePresentation, fileType: FileType?)

  /**
   * An error without a response; the id may be null.
   */
  fun setErrorResponse(id: String?, response: HttpResponsePresentation)

  /**
   * The response [id] was saved to [responseFile] (null: not saved); the response held for it is
   * printed now.
   */
  fun onResponseFileCreated(id: String, responseFile: HttpRequestResponseFileResult?)

  /** The request as sent, for consoles that keep a history of their own. */
  fun addToHistory(request: CommonClientRequest) {}
}
